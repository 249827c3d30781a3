/*
 * Holds a home-screen response from the server. It carries a status and message, app version and
 * update details, settings for banner, interstitial and native ads, popup and cancel options, and
 * the list of category banners. Nothing in the class assigns any field, so all values are filled
 * from outside its code. Any field never set reads back as null through its getter.
 */
package com.calvenix.bestmehndidesigns.util;

import java.util.List;

public class HomeData1 {
    private String msg;

    private String status;

    private String appVersion;

    private String appUrl;

    private String publisherId;

    private String bannerAdMode;

    private String nativeAdType;

    private String bannerAdType;

    private String interAdClick;

    private String interAdId;

    private String nativeAdMode;

    private String appDescription;

    private String bannerAdId;

    private String interAdMode;

    private String appvCode;

    private String nativeAdId;

    private String interAdType;

    private String popupAction;

    private String cancelOption;

    private String positionAds;

    /**
     * Entries of this type are the rows that HomeButtonAdop renders, one row per entry.
     */
    private List<HomeBanners> categorylist;
    /**
     * This is an inner, non-static class, so every instance belongs to an enclosing HomeData1
     * object.
     */
    public class HomeBanners {
        private String category;
        private String id;
        /**
         * This is a relative path. HomeButtonAdop appends it directly to BASE_URL to build the
         * image address.
         */
        private String imgavatar;

        public String getCategory() {
            return category;
        }

        public String getId() {
            return id;
        }

        public String getImgavatar() {
            return imgavatar;
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getBannerAdMode() {
        return bannerAdMode;
    }

    public String getBannerAdType() {
        return bannerAdType;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public String getInterAdMode() {
        return interAdMode;
    }

    public String getInterAdType() {
        return interAdType;
    }

    public String getInterAdId() {
        return interAdId;
    }

    public String getInterAdClick() {
        return interAdClick;
    }

    public String getNativeAdMode() {
        return nativeAdMode;
    }

    public String getNativeAdType() {
        return nativeAdType;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public String getPositionAds() {
        return positionAds;
    }

    public String getPopupAction() {
        return popupAction;
    }

    public String getAppvCode() {
        return appvCode;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getCancelOption() {
        return cancelOption;
    }

    public String getAppUrl() {
        return appUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object. It is null if
     * the list was never set.
     */
    public List<HomeBanners> getCategorylist() {
        return categorylist;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
