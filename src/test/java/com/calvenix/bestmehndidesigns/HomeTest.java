/*
 * Robolectric tests of the home screen: MainActivity hosting Home_Fragment, which loads a category
 * grid and app settings from a "homecontentnewapiw3" answer. answerHome() shapes that answer's
 * version code, update popup and cancel button. start() builds the activity and waits for its
 * three category tiles. The tests cover the first load and saved ad settings, offline and failed
 * starts, the update dialog, labels under the lang flag, tile and category taps with and without a
 * ready rewarded ad, and the share and follow buttons.
 */
package com.calvenix.bestmehndidesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenix.bestmehndidesigns.Activity.Admob.SingletonAdmob;
import com.calvenix.bestmehndidesigns.Activity.Darshan.DarshanActivity;
import com.calvenix.bestmehndidesigns.Activity.ShortVi.ShortVideoCateData;
import com.calvenix.bestmehndidesigns.Activity.Status.ImageStatusActivity;
import com.calvenix.bestmehndidesigns.Activity.Status.TextStatusListActivity;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.DP.DPActivity;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.Live.LiveWallpaper;
import com.calvenix.bestmehndidesigns.Activity.Wallpaper.WallpaperActivity;
import com.calvenix.bestmehndidesigns.Fragment.Home_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * Each call replaces the answer, so a later start() sees only the latest settings; the three
     * categories are ids 1 to 3 named Cat 1 to Cat 3, with publisher id pub-7.
     */
    private void answerHome(String appvCode, String popupAction, String cancelOption) {
        answers.put("homecontentnewapiw3", url -> "{\"status\":\"Success\",\"appvCode\":\"" + appvCode
                + "\",\"popupAction\":\"" + popupAction + "\",\"cancelOption\":\"" + cancelOption
                + "\",\"appDescription\":\"New designs\",\"appUrl\":\"https://example.org/app\","
                + "\"bannerAdMode\":\"off\",\"publisherId\":\"pub-7\",\"categorylist\":"
                + items(1, 3, i -> "{\"id\":\"" + i + "\",\"category\":\"Cat " + i + "\",\"imgavatar\":\"c/" + i + ".png\"}") + "}");
    }

    private MainActivity start() throws InterruptedException {
        // setup() runs through resume; three child views mean the categories have been bound.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        waitFor(() -> grid.getChildCount() == 3);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHomeWithServerCategoriesAndSavesAdSettings() throws Exception {
        answerHome("1", "on", "on");
        MainActivity activity = start();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof Home_Fragment);
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Child 1 is the second category, Cat 2.
        assertEquals("Cat 2", text(grid.getChildAt(1), R.id.shivjitxt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ns).getVisibility());
        assertEquals("1", sent("homecontentnewapiw3").get(0).queryParameter("appid"));
        // The publisher id from the answer ends up in the admob preferences.
        assertEquals("pub-7", activity.getSharedPreferences("admob", Context.MODE_PRIVATE).getString("publisherId", null));
        assertNull("same version code: no update prompt", ShadowDialog.getLatestDialog());
    }

    @Test
    public void noConnectionShowsToastAndSendsNothing() throws Exception {
        answerHome("1", "on", "on");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen is expected to toast and send nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no response to wait for, a fixed pause and one idle let any posted work run before
        // the checks.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ns).getVisibility());
    }

    @Test
    public void aFailedRequestIsMadeAgainOnANewViewAndAnErrorAnswerShowsTheTiles() throws Exception {
        // The first request fails at the network level; the wait ends once the loader stops
        // showing.
        answers.put("homecontentnewapiw3", url -> null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.load_video17).getVisibility() != View.VISIBLE);

        // From here the dispatcher answers 404, an error reply rather than a network failure.
        answers.remove("homecontentnewapiw3");
        int before = requests.size();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.container);
        // Detaching and attaching rebuilds the fragment's view, which is expected to send the
        // request again.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        waitFor(() -> requests.size() > before && activity.findViewById(R.id.load_video17).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ns).getVisibility());
    }

    @Test
    public void updatePromptFollowsVersionCodePopupActionAndCancelOption() throws Exception {
        // Version code 2, unlike 1 in the other tests, brings up the update dialog with the app
        // description and, with cancelOption on, a visible No button.
        answerHome("2", "on", "on");
        MainActivity activity = start();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New designs", text(dialog.getWindow().getDecorView(), R.id.txt1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_no).getVisibility());
        // Yes opens appUrl with ACTION_VIEW.
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/app", open.getDataString());

        // Reset so that getLatestDialog sees only a dialog from the next start.
        ShadowDialog.reset();
        answerHome("2", "on", "off");
        start();
        // cancelOption off hides the No button; popupAction off, below, shows no dialog at all.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).getVisibility());

        ShadowDialog.reset();
        answerHome("2", "off", "on");
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void labelsFollowLangFlag() throws Exception {
        answerHome("1", "on", "on");
        MainActivity hindi = start();
        assertEquals(hindi.getString(R.string.reels), text(hindi.getWindow().getDecorView(), R.id.imagestatustxt));
        assertEquals(hindi.getString(R.string.followtelegram), text(hindi.getWindow().getDecorView(), R.id.telegramsharetxt));

        // With the flag set, the next activity is expected to show English labels instead of the
        // string resources.
        RuntimeEnvironment.getApplication().getSharedPreferences("lang", Context.MODE_PRIVATE).edit().putBoolean("flag", true).commit();
        MainActivity english = start();
        assertEquals("Reels", text(english.getWindow().getDecorView(), R.id.imagestatustxt));
        assertEquals("Telegram", text(english.getWindow().getDecorView(), R.id.telegramsharetxt));
    }

    @Test
    public void tilesOpenTheirScreensDirectlyAndAfterARewardedAd() throws Exception {
        answerHome("1", "on", "on");
        MainActivity activity = start();
        // tiles[i] opens screens[i], so the two arrays must stay in the same order.
        int[] tiles = {R.id.imagestatus, R.id.textstatus, R.id.wallpaper, R.id.livewallpaper, R.id.dp, R.id.ringtone};
        Class<?>[] screens = {ShortVideoCateData.class, TextStatusListActivity.class, WallpaperActivity.class,
                LiveWallpaper.class, DPActivity.class, DarshanActivity.class};
        // The first pass taps with no ad, and the second readies a rewarded ad before each tap;
        // either way the same screen starts and no ad is left loaded afterwards.
        for (boolean ad : new boolean[]{false, true}) {
            for (int i = 0; i < tiles.length; i++) {
                if (ad) SingletonAdmob.readyRewardedAdForTest();
                activity.findViewById(tiles[i]).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                // Only the text status screen gets title and subtitle extras.
                if (screens[i] == TextStatusListActivity.class) {
                    assertEquals(activity.getString(R.string.quotes), started.getStringExtra("title"));
                    assertEquals("Daily Quotes", started.getStringExtra("subtitle"));
                }
                assertFalse("the ad is used up", new SingletonAdmob(activity).isRewardedAdLoad());
            }
        }
    }

    @Test
    public void categoryTapOpensImageStatusesDirectlyAndAfterARewardedAd() throws Exception {
        answerHome("1", "on", "on");
        MainActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        for (boolean ad : new boolean[]{false, true}) {
            if (ad) SingletonAdmob.readyRewardedAdForTest();
            // Child 2 is category id 3, Cat 3.
            grid.getChildAt(2).findViewById(R.id.shivji).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageStatusActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("3", started.getStringExtra("id"));
            assertEquals("Cat 3", started.getStringExtra("title"));
            // Runs a second of main-looper time so delayed work from this tap is done before the
            // next pass.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    @Test
    public void shareAndFollowStartTheirIntents() throws Exception {
        answerHome("1", "on", "on");
        MainActivity activity = start();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose text is the share string plus the Play Store
        // link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share) + "\n Link : https://play.google.com/store/apps/details?id=com.calvenix.bestmehndidesigns",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.whatsappshare).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.social_wp), whatsapp.getDataString());
        // The follow buttons pin their view intents to the WhatsApp and Telegram packages.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        activity.findViewById(R.id.telegramshare).performClick();
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.social_tl), telegram.getDataString());
        assertEquals("org.telegram.messenger", telegram.getPackage());

        // Telegram not installed: any handler of the link opens it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a browser activity for the unpinned link, the one the fallback should start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.social_tl))), browser);
        activity.findViewById(R.id.telegramshare).performClick();
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.social_tl), fallback.getDataString());
        assertNull(fallback.getPackage());
    }
}
