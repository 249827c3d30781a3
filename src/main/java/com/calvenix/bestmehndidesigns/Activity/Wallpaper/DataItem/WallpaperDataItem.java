package com.calvenix.bestmehndidesigns.Activity.Wallpaper.DataItem;

/**
 * Only named by utility's shared lists; nothing fills it yet.
 */
public class WallpaperDataItem {
    public class Festival {
    }
}
