package com.calvenix.bestmehndidesigns.Activity.Status;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Text statuses: shows the "title" and "subtitle" extras in the action bar.
 */
public class TextStatusListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("subtitle"));
    }
}
