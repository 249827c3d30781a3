package com.calvenix.bestmehndidesigns.Activity.Ringtone.DataItem;

import java.util.List;

/**
 * One page of ringtones with the ringtone categories, filled by Gson; count is the total over all
 * pages.
 */
public class RingtonePojo {
    private String status;

    private int count;

    private List<ringtone> ringtone;

    private List<Category> categorylist;

    /**
     * imgavatar is the mp3's path, relative to BASE_URL.
     */
    public class ringtone {
        private String title;
        private String imgavatar;

        public String getTitle() {
            return title;
        }

        public String getImgavatar() {
            return imgavatar;
        }
    }

    public static class Category {
        private String category;
        private String id;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<ringtone> getRingtone() {
        return ringtone;
    }

    public List<Category> getCategorylist() {
        return categorylist;
    }
}
