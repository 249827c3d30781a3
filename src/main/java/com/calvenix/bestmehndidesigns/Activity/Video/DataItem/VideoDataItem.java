package com.calvenix.bestmehndidesigns.Activity.Video.DataItem;

/**
 * Only named by utility's shared lists; nothing fills it yet.
 */
public class VideoDataItem {
    public class VideoBhajan {
    }
}
