package com.calvenix.bestmehndidesigns.Activity.ShortVi.DataItem;

import java.util.List;

/**
 * One page of short videos, filled by Gson; count is the total over all pages.
 */
public class ReelsDataItem {
    private String status;

    private int count;

    private List<VideoStatus> statusvideo;

    /**
     * imgavatar is the thumbnail's path and video the video's, both relative to BASE_URL.
     */
    public class VideoStatus {
        private String id;
        private String imgavatar;
        private String video;

        public String getId() {
            return id;
        }

        public String getImgavatar() {
            return imgavatar;
        }

        public String getVideo() {
            return video;
        }
    }

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<VideoStatus> getStatusvideo() {
        return statusvideo;
    }
}
