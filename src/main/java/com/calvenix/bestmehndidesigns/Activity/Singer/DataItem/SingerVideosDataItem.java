package com.calvenix.bestmehndidesigns.Activity.Singer.DataItem;

/**
 * Only named by utility's shared lists; nothing fills it yet.
 */
public class SingerVideosDataItem {
    public class singervideos {
    }
}
