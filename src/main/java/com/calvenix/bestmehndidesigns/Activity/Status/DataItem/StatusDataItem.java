package com.calvenix.bestmehndidesigns.Activity.Status.DataItem;

import java.util.List;

/**
 * One page of a category's image statuses, filled by Gson; count is the total over all pages.
 */
public class StatusDataItem {
    private String status;

    private int count;

    private List<Festival> statusimages;

    public class Festival {
        private String id;
        private String imgavatar;

        public String getId() {
            return id;
        }

        public String getImgavatar() {
            return imgavatar;
        }
    }

    public class Category {
    }

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<Festival> getStatusimages() {
        return statusimages;
    }
}
