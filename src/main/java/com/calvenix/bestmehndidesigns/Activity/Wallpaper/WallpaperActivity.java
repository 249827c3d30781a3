package com.calvenix.bestmehndidesigns.Activity.Wallpaper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home wallpaper tile's screen; the app gives it nothing else yet, so it is a plain screen titled in
 * the manifest.
 */
public class WallpaperActivity extends AppCompatActivity {
}
