/*
 * Hosts God_Fragment1 in the container of the shared activity_main layout.
 */
package com.calvenix.bestmehndidesigns.Activity.Darshan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenix.bestmehndidesigns.Activity.Ringtone.God_Fragment1;
import com.calvenix.bestmehndidesigns.R;

/**
 * Opened by the home ringtone tile: hosts the ringtone list.
 */
public class DarshanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the activity is recreated, the fragment manager restores the fragment itself, so
        // adding it again would stack a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new God_Fragment1()).commit();
        }
    }
}
