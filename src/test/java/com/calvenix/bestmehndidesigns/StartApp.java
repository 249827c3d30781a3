/*
 * Manual run of the app under Robolectric against a real backend. It opens MainActivity and waits
 * until every category is bound, then gives images about a second more. Finally it prints each
 * visible text on the home screen and renders the window into a PNG.
 */
package com.calvenix.bestmehndidesigns;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenix.bestmehndidesigns.util.utility;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (tools/start.sh), not part of the test suite: starts MainActivity under
 * Robolectric, the app's host here, against the backend at the base.url property, prints what the
 * home screen shows and writes its picture to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without the base.url property it targets a backend on local port 8765.
        utility.BASE_URL = System.getProperty("base.url", "http://127.0.0.1:8765/apps/sabkeshyam/");
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        // The adapter may still be null, so it is checked first; the wait ends when every item has
        // a child view.
        ServerTest.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        // Ten rounds of real sleep and looper time, about a second, let image loads finish before
        // the picture is taken.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Home screen of " + activity.getString(R.string.app_name) + " from " + utility.BASE_URL + ":");
        print(activity.findViewById(R.id.ns));

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view, whose size comes from the w360dp-h780dp qualifiers.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Skipping a view that is not visible also skips its whole subtree, so hidden sections
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
