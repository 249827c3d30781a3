package com.calvenix.bestmehndidesigns.Activity.Wallpaper.Live;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home live wallpaper tile's screen; the app gives it nothing else yet, so it is a plain screen titled in
 * the manifest.
 */
public class LiveWallpaper extends AppCompatActivity {
}
