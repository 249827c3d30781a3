package com.calvenix.bestmehndidesigns.Activity.Wallpaper.DP;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home DP tile's screen; the app gives it nothing else yet, so it is a plain screen titled in
 * the manifest.
 */
public class DPActivity extends AppCompatActivity {
}
