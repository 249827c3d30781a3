/*
 * Robolectric tests of the image-status grid for one category and of the full-screen viewer it
 * opens, against a paged "statusImagescategory" answer. The status field steers that answer across
 * the refresh cases. start() opens the grid with category id 5 and title Cat 5, then waits for the
 * first ten tiles.
 */
package com.calvenix.bestmehndidesigns.Activity.Status;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.ServerTest;
import com.calvenix.bestmehndidesigns.util.utility;
import com.squareup.picasso.Picasso;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageStatusTest extends ServerTest {
    /**
     * Read on the server's dispatcher thread and set on the test thread, hence volatile; null
     * makes the answer drop the connection, and any other value becomes the reply's status.
     */
    private volatile String status = "Success";

    private ImageStatusActivity start() throws InterruptedException {
        answers.put("statusImagescategory", url -> {
            if (status == null) return null;
            int page = Integer.parseInt(url.queryParameter("page"));
            // Page 1 yields ids 1 to 10 and page 2 yields ids 11 and 12, twelve in all.
            return "{\"status\":\"" + status + "\",\"count\":12,\"statusimages\":" + items((page - 1) * 10 + 1, page == 1 ? 10 : 2,
                    i -> "{\"id\":\"" + i + "\",\"imgavatar\":\"i/" + i + ".png\"}") + "}";
        });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageStatusActivity.class)
                .putExtra("id", "5").putExtra("title", "Cat 5");
        ImageStatusActivity activity = Robolectric.buildActivity(ImageStatusActivity.class, open).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        waitFor(() -> grid.getChildCount() == 10);
        return activity;
    }

    @Test
    public void pagesRefreshesAndRecoversFromAFailedStatusOrNetwork() throws Exception {
        ImageStatusActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        assertEquals("Cat 5", activity.getSupportActionBar().getTitle());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The intent's id extra is sent as the id query parameter of the first request.
        assertEquals("5", sent("statusImagescategory").get(0).queryParameter("id"));

        NestedScrollView scroll = activity.findViewById(R.id.nestedscroll);
        // Only the page-2 load should be seen: two items appended at position 10.
        List<List<Integer>> inserted = insertions(grid);
        scroll.scrollTo(0, 100000);
        waitFor(() -> grid.getChildCount() == 12);
        assertEquals("2", sent("statusImagescategory").get(1).queryParameter("page"));
        assertEquals(List.of(List.of(10, 2)), inserted);

        activity.onRefresh();
        waitFor(() -> sent("statusImagescategory").size() == 3 && grid.getChildCount() == 10);
        assertEquals("1", sent("statusImagescategory").get(2).queryParameter("page"));

        // The fourth request gets a Failed reply; the sleep lets it arrive before checking that
        // ten tiles are still bound.
        status = "Failed";
        activity.onRefresh();
        waitFor(() -> sent("statusImagescategory").size() == 4);
        Thread.sleep(200);
        waitFor(() -> grid.getChildCount() == 10);

        // A failed status, then a network failure, each leave refresh working.
        status = null;
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshlayout);
        activity.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        status = "Success";
        // Counting first makes the wait require a fresh request and an ended refresh.
        int before = sent("statusImagescategory").size();
        activity.onRefresh();
        waitFor(() -> sent("statusImagescategory").size() == before + 1 && !refresh.isRefreshing());
    }

    @Test
    public void tapOpensTheViewerOnThatImage() throws Exception {
        ImageStatusActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        // Position 3 holds image id 4, the one the viewer must load.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewFullScreen.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getIntExtra("pos", -1));

        // Waits for the grid's last thumbnail and lets pending loads settle, so the single request
        // the viewer adds can be counted exactly.
        waitFor(() -> fetched("/i/10.png"));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Dropping i/4.png from Picasso's cache forces the viewer to fetch it again over the
        // network.
        Picasso.get().invalidate(utility.BASE_URL + "i/4.png");
        int before = requests.size();
        Robolectric.buildActivity(ImageViewFullScreen.class, viewer).setup();
        waitFor(() -> requests.size() == before + 1 && fetched("/i/4.png"));
        assertTrue(requests.get(before).encodedPath().endsWith("/i/4.png"));
    }
}
