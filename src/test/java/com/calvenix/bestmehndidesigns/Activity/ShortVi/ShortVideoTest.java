/*
 * Robolectric tests of the short-video grid and its player, driven by a paged "statusVideos"
 * answer on the mock server. start() installs that answer and builds ShortVideoCateData until ten
 * tiles are bound. The first test loads page two by scrolling, refreshes, rides out a 404 and a
 * dropped connection, and checks the title under the lang flag. The second test taps a tile and
 * builds ShortVideo from the intent that tap started.
 */
package com.calvenix.bestmehndidesigns.Activity.ShortVi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.ServerTest;
import com.calvenix.bestmehndidesigns.util.utility;

import java.util.List;
import java.util.function.Function;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest extends ServerTest {

    private ShortVideoCateData start() throws InterruptedException {
        // Twelve videos in two pages: page 1 yields ids 1 to 10, and any later page yields two ids
        // from (page - 1) * 10 + 1, so page 2 yields 11 and 12.
        answers.put("statusVideos", url -> {
            int page = Integer.parseInt(url.queryParameter("page"));
            return "{\"status\":\"Success\",\"count\":12,\"statusvideo\":" + items((page - 1) * 10 + 1, page == 1 ? 10 : 2,
                    i -> "{\"id\":\"" + i + "\",\"imgavatar\":\"t/" + i + ".png\",\"video\":\"v/" + i + ".mp4\"}") + "}";
        });
        // setup() runs the lifecycle through resume, after which the first page request is under
        // way; waitFor then lets the answer reach the grid.
        ShortVideoCateData activity = Robolectric.buildActivity(ShortVideoCateData.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        waitFor(() -> grid.getChildCount() == 10);
        return activity;
    }

    @Test
    public void pagesAndRefreshesTheGridTitledByLang() throws Exception {
        ShortVideoCateData activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        assertEquals(activity.getString(R.string.reels), activity.getSupportActionBar().getTitle());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(fetched("/t/1.png"));

        // Registered before the scroll, so only the page-2 load is recorded: one range starting at
        // position 10 with 2 items.
        List<List<Integer>> inserted = insertions(grid);
        ((NestedScrollView) activity.findViewById(R.id.nestedscroll)).scrollTo(0, 100000);
        waitFor(() -> grid.getChildCount() == 12);
        assertEquals("2", sent("statusVideos").get(1).queryParameter("page"));
        assertEquals(List.of(List.of(10, 2)), inserted);

        // A refresh starts over from page 1, so the grid drops back to ten tiles and a third
        // request with page=1 is sent.
        activity.onRefresh();
        waitFor(() -> sent("statusVideos").size() == 3 && grid.getChildCount() == 10);
        assertEquals("1", sent("statusVideos").get(2).queryParameter("page"));

        // An error answer with no body, then a network failure, each leave refresh working.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshlayout);
        // With no answer the dispatcher returns a 404; the function is kept so it can be put back
        // before the last refresh.
        Function<HttpUrl, String> videos = answers.remove("statusVideos");
        activity.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // A null body makes the server drop the connection.
        answers.put("statusVideos", url -> null);
        activity.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        answers.put("statusVideos", videos);
        // Counting first makes the wait below require a new request as well as an ended refresh.
        int before = sent("statusVideos").size();
        activity.onRefresh();
        waitFor(() -> sent("statusVideos").size() == before + 1 && !refresh.isRefreshing());

        // A fresh activity from start() is then expected to show the English title rather than
        // R.string.reels.
        RuntimeEnvironment.getApplication().getSharedPreferences("lang", Context.MODE_PRIVATE).edit().putBoolean("flag", true).commit();
        assertEquals("Reels", start().getSupportActionBar().getTitle());
    }

    @Test
    public void tapPlaysThatVideo() throws Exception {
        ShortVideoCateData activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        // Position 4 holds video id 5, hence v/5.mp4 below.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideo.class.getName(), player.getComponent().getClassName());

        // The started intent is only recorded, so the player is built from it here.
        ShortVideo video = Robolectric.buildActivity(ShortVideo.class, player).setup().get();
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.video));
        assertEquals(utility.BASE_URL + "v/5.mp4", view.getVideoURIString());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }
}
