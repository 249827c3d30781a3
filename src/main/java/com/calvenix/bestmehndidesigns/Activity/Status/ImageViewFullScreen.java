/*
 * Full-screen viewer for one image status.
 */
package com.calvenix.bestmehndidesigns.Activity.Status;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.utility;
import com.squareup.picasso.Picasso;

/**
 * Shows the image at the "pos" extra of utility.categoryImh full screen.
 */
public class ImageViewFullScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_full_screen);
        ImageView img = findViewById(R.id.fullimage);
        // Falls back to 0 when the extra is absent; the value must be a valid index into
        // utility.categoryImh.
        int pos = getIntent().getIntExtra("pos", 0);
        // Picasso fetches off the main thread and shows the logo until the image arrives.
        Picasso.get().load(utility.BASE_URL + utility.categoryImh.get(pos).getImgavatar()).placeholder(R.drawable.logos).into(img);
    }
}
