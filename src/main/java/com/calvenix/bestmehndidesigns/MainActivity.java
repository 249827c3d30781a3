/*
 * Entry screen that puts Home_Fragment in the container.
 */
package com.calvenix.bestmehndidesigns;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenix.bestmehndidesigns.Fragment.Home_Fragment;

/**
 * The launcher: shows the home screen.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the activity is recreated, the fragment manager restores Home_Fragment, so adding
        // it again would put two home screens in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Home_Fragment()).commit();
        }
    }
}
