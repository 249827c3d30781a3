/*
 * Robolectric tests of the ringtone list that God_Fragment1 shows in DarshanActivity. They cover
 * paging, category tabs, recreating the view, refreshing after failed loads, preview playback and
 * opening RingtoneFullView. start() tells the test server how to answer two actions: "ringtone"
 * returns pages of all ringtones plus two categories, and "ringtonecat" returns pages of one
 * category. Both reply through page(), whose titles echo the page and category asked for, so a
 * title shows which request filled the list. sent(action) lists that action's requests in order,
 * and the tests read their page and id parameters.
 */
package com.calvenix.bestmehndidesigns.Activity.Ringtone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvenix.bestmehndidesigns.Activity.Darshan.DarshanActivity;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.ServerTest;
import com.calvenix.bestmehndidesigns.util.utility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest extends ServerTest {
    /**
     * Every MediaPlayer created, in order; tests index it to tell each preview apart.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<DarshanActivity> controller;
    private DarshanActivity activity;
    private RecyclerView list, tabs;

    @Before
    public void start() throws Exception {
        // The device's media stack: every stream prepares at once and lasts 30 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each answer maps the request URL to a JSON body; here the page comes from the query and
        // both categories are appended.
        answers.put("ringtone", url -> page(url.queryParameter("page"), "all") + ",\"categorylist\":"
                + items(1, 2, i -> "{\"id\":\"c" + i + "\",\"category\":\"Tab " + i + "\"}") + "}");
        // Titles start with the category id, so category c2 gives "c2 1".
        answers.put("ringtonecat", url -> page(url.queryParameter("page"), url.queryParameter("id")) + "}");
        controller = Robolectric.buildActivity(DarshanActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycleview);
        tabs = activity.findViewById(R.id.recy);
        // Waits until the first page is bound to rows.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    private static String page(String page, String prefix) {
        // Page 1 gives items 1 to 10 and page 2 gives items 11 and 12, matching count 12: for page
        // 2, first = (2 − 1) × 10 + 1 = 11.
        int first = (Integer.parseInt(page) - 1) * 10 + 1;
        return "{\"status\":\"Success\",\"count\":12,\"ringtone\":" + items(first, first == 1 ? 10 : 2,
                i -> "{\"title\":\"" + prefix + " " + i + "\",\"imgavatar\":\"r/" + prefix + i + ".mp3\"}");
    }

    private String title(int position) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView37)).getText().toString();
    }

    @Test
    public void listsUnderTabsPagesAndFiltersByCategory() throws Exception {
        assertEquals("all 1", title(0));
        // Three tabs: a fixed first tab, then Tab 1 and Tab 2 from categorylist.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("मिश्रण", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Tab 2", ((TextView) tabs.getChildAt(2)).getText().toString());

        // Records the adapter's range insertions from here on.
        List<List<Integer>> inserted = insertions(list);
        // Scrolling far past the end makes the list ask for the next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", sent("ringtone").get(1).queryParameter("page"));
        // Exactly one insertion of 2 rows at position 10: page 2 is appended, not reloaded.
        assertEquals(List.of(List.of(10, 2)), inserted);

        // The tab at index 2 is Tab 2, whose id is c2.
        tabs.getChildAt(2).performClick();
        waitFor(() -> sent("ringtonecat").size() == 1 && list.findViewHolderForAdapterPosition(0) != null && title(0).equals("c2 1"));
        assertEquals("c2", sent("ringtonecat").get(0).queryParameter("id"));

        // The first tab returns to all ringtones, starting again from page 1 in a third request.
        tabs.getChildAt(0).performClick();
        waitFor(() -> sent("ringtone").size() == 3 && list.findViewHolderForAdapterPosition(0) != null && title(0).equals("all 1"));
        assertEquals("1", sent("ringtone").get(2).queryParameter("page"));
    }

    @Test
    public void aNewViewAndRefreshesAfterFailedLoadsStartAgain() throws Exception {
        FragmentManager fragments = activity.getSupportFragmentManager();
        God_Fragment1 fragment = (God_Fragment1) fragments.findFragmentById(R.id.container);
        // Detaching and attaching destroys and rebuilds the fragment's view, so the new
        // RecyclerViews are looked up afresh.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        RecyclerView newList = activity.findViewById(R.id.recycleview);
        RecyclerView newTabs = activity.findViewById(R.id.recy);
        waitFor(() -> newList.getAdapter() != null && newList.getChildCount() > 0 && newTabs.getChildCount() == 3);
        // The rebuilt view loads again from page 1 instead of going on from where the old one
        // stopped.
        assertEquals("1", sent("ringtone").get(1).queryParameter("page"));

        // A failed category refresh stops the spinner, and the next one loads.
        newTabs.getChildAt(1).performClick();
        // The tab at index 1 is Tab 1.
        waitFor(() -> sent("ringtonecat").size() == 1);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshlayout);
        // Map.put returns the previous function, which is kept so it can be put back; a null
        // answer makes this refresh fail.
        Function<HttpUrl, String> category = answers.put("ringtonecat", url -> null);
        fragment.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        answers.put("ringtonecat", category);
        // Counting first lets the wait see that a new request was made.
        int before = sent("ringtonecat").size();
        fragment.onRefresh();
        waitFor(() -> sent("ringtonecat").size() > before && !refresh.isRefreshing());

        // After a failed first load, pulling to refresh loads the list.
        Function<HttpUrl, String> all = answers.put("ringtone", url -> null);
        // This second activity's first load fails.
        DarshanActivity second = Robolectric.buildActivity(DarshanActivity.class).setup().get();
        // The loading view is hidden even when the load failed.
        waitFor(() -> second.findViewById(R.id.load_video3).getVisibility() == View.GONE);
        answers.put("ringtone", all);
        ((God_Fragment1) second.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        RecyclerView secondList = second.findViewById(R.id.recycleview);
        SwipeRefreshLayout secondRefresh = second.findViewById(R.id.refreshlayout);
        // Rows appear and the spinner stops, so a refresh after a failed first load still fills
        // the list.
        waitFor(() -> secondList.getChildCount() > 0 && !secondRefresh.isRefreshing());
    }

    @Test
    public void aTapWhileTheStreamPreparesLetsItPlay() {
        // A 500 ms preparation delay keeps the stream in PREPARING when play is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 500));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.clv).performClick();
        // As on a device, start() before the stream is prepared puts the player in its error state.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Tapping play before the stream is prepared.
        row.findViewById(R.id.imageButton6).performClick();
        // Still preparing and not in the error state, so start was held back.
        assertEquals(State.PREPARING, shadowOf(players.get(0)).getState());
        // 1 s is longer than the 500 ms delay, so the held start then runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void previewTogglesOnTheSameRowAndMovesToAnother() throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clv).performClick();
        shadowOf(getMainLooper()).idle();
        MediaPlayer first = players.get(0);
        assertEquals(DataSource.toDataSource(utility.BASE_URL + "r/all1.mp3"), shadowOf(first).getDataSource());
        assertEquals(State.STARTED, shadowOf(first).getState());
        // Previews loop.
        assertTrue(first.isLooping());

        // A second tap on the same row pauses the player instead of making a new one.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clv).performClick();
        assertEquals(State.PAUSED, shadowOf(first).getState());
        // The row's play button resumes the same player.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButton6).performClick();
        assertEquals(State.STARTED, shadowOf(first).getState());

        // Playing another row releases the first player (END) and creates a new one for that row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageButton6).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(State.END, shadowOf(first).getState());
        MediaPlayer second = players.get(1);
        assertEquals(DataSource.toDataSource(utility.BASE_URL + "r/all2.mp3"), shadowOf(second).getDataSource());
        assertEquals(State.STARTED, shadowOf(second).getState());
        // No further player was made after the second.
        assertSame(second, players.get(players.size() - 1));

        // Leaving the screen frees the player; back on it, the same row plays again.
        controller.pause().stop().restart().resume();
        // Three players in all: after the screen comes back, the same row gets a new player
        // instead of the released one.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, players.size());
        assertEquals(State.STARTED, shadowOf(players.get(2)).getState());
    }

    @Test
    public void alarmAreaOpensTheFullView() {
        // The alarm area of row 2, whose title is "all 3".
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.alarm).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneFullView.class.getName(), full.getComponent().getClassName());
        assertEquals("all 3", full.getStringExtra("title"));
        // The relative path is passed on; RingtoneFullView adds BASE_URL itself.
        assertEquals("r/all3.mp3", full.getStringExtra("url"));
    }
}
