/*
 * Full-screen player for one short video.
 */
package com.calvenix.bestmehndidesigns.Activity.ShortVi;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.utility;

/**
 * Plays the video at the "pos" extra of utility.categorySvh, streamed from BASE_URL + its path.
 */
public class ShortVideo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video);
        VideoView video = findViewById(R.id.video);
        // Falls back to 0 when the extra is absent; the value must be a valid index into
        // utility.categorySvh.
        int pos = getIntent().getIntExtra("pos", 0);
        video.setVideoURI(Uri.parse(utility.BASE_URL + utility.categorySvh.get(pos).getVideo()));
        // Looping can only be set on the prepared MediaPlayer, so the video restarts whenever it
        // ends.
        video.setOnPreparedListener(mp -> mp.setLooping(true));
        // VideoView holds this start until the stream is prepared.
        video.start();
    }
}
