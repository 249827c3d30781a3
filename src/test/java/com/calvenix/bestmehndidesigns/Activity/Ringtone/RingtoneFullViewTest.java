/*
 * Robolectric tests of RingtoneFullView, the player opened with "title" and "url" extras. They
 * cover playback, the clock and seek bar, the skip buttons, setting the downloaded mp3 as
 * ringtone, notification or alarm sound, sharing it, and the animated border. start() builds a new
 * activity for each test on a simulated media stack in which every stream lasts 30 s. The
 * ServerTest base supplies requests and waitFor, which lets the background download finish before
 * a test checks its result. assertDownloaded checks both the URI the system received and the bytes
 * written to the Ringtones folder.
 */
package com.calvenix.bestmehndidesigns.Activity.Ringtone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.ServerTest;
import com.calvenix.bestmehndidesigns.util.utility;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RingtoneFullViewTest extends ServerTest {
    /**
     * Every MediaPlayer the activity creates, in order; index 0 is the one started on launch.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private RingtoneFullView activity;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection opens it and get(null) reads it without an
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The device's part: a media stack (30 s streams), mp3's mime type, the FileProvider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // MediaInfo(30000, 0) set just above means a 30 s stream that prepares with no delay; the
        // listener then records each new player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        Robolectric.setupContentProvider(FileProvider.class);
        // The url is relative; the activity must prefix BASE_URL, which
        // playsPausesSeeksAndShowsTimes checks.
        Intent open = new Intent(app, RingtoneFullView.class).putExtra("title", "Om Jai").putExtra("url", "r/om.mp3");
        activity = Robolectric.buildActivity(RingtoneFullView.class, open).setup().get();
        // Runs work posted during setup, so the player has reached STARTED before any test looks
        // at it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads a TextView's current text by id.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPausesSeeksAndShowsTimes() {
        MediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(utility.BASE_URL + "r/om.mp3"), shadowOf(player).getDataSource());
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals("Om Jai", text(R.id.textView8));
        // The 30000 ms duration shown as mm:ss.
        assertEquals("00:30", text(R.id.timeout));

        // Rewinding to 0 makes the elapsed time exact: after 3100 ms of play the clock reads
        // 00:03, and the bar, which counts whole seconds, reads 3.
        player.seekTo(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:03", text(R.id.timein));
        SeekBar seekBar = activity.findViewById(R.id.seekBarmain);
        assertEquals(3, seekBar.getProgress());

        // imageButton9 toggles between pause and play on the same player.
        activity.findViewById(R.id.imageButton9).performClick();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        // imageButton32 skips forward 5 s from the bar's whole-second value: 3 s + 5 s gives 8000
        // ms, not 8100.
        activity.findViewById(R.id.imageButton32).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(8000, player.getCurrentPosition());
        // With the bar at 20, imageButton31 skips back 5 s: 20 s − 5 s gives 15000 ms.
        seekBar.setProgress(20);
        activity.findViewById(R.id.imageButton31).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(15000, player.getCurrentPosition());
        activity.findViewById(R.id.imageButton9).performClick();
        assertEquals(State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void setsTheDownloadedFileAsRingtoneNotificationAndAlarm() throws Exception {
        // The three arrays run in parallel: button i shows border i and sets sound type i.
        int[] buttons = {R.id.ringtoneset, R.id.notificationset, R.id.alarmset};
        int[] borders = {R.id.animatedBorderView, R.id.animatedBorderView1, R.id.animatedBorderView2};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int i = 0; i < buttons.length; i++) {
            // Clears the last toast, so each round waits for its own message and not the previous
            // one.
            ShadowToast.reset();
            activity.findViewById(buttons[i]).performClick();
            // The border is shown while the download runs.
            assertEquals(View.VISIBLE, activity.findViewById(borders[i]).getVisibility());
            // The download and the setting happen in the background, so the toast arrives later.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Ringtone Set Successfully.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(borders[i]).getVisibility());
            // Each type ends up pointing at the same downloaded file.
            assertDownloaded(RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
        }
    }

    private void assertDownloaded(Uri uri) throws Exception {
        // "Om Jai" keeps its name because DownloadRingtone only replaces characters other than
        // letters, digits, space, _ and -.
        File file = new File(app.getFilesDir(), "Ringtones/Om Jai.mp3");
        // The system must receive a content URI from FileProvider under utility.providerid, not a
        // file path.
        assertEquals(FileProvider.getUriForFile(app, utility.providerid, file), uri);
        // The file must hold exactly the bytes the server returned for r/om.mp3.
        assertEquals("media:/apps/sabkeshyam/r/om.mp3", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutWriteSettingsAsksForItThenSets() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denies this app the write-settings op, so the activity has to ask for it first.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.notificationset).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        // Nothing was downloaded while permission was missing.
        assertEquals(0, requests.size());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Coming back from the settings screen with the op now allowed must carry on with the
        // notification tap.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION) != null);
        assertDownloaded(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void belowApi23SetsWithoutTheWriteSettingsScreen() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // 22 is below 23, the level from which writing system settings needs the user's grant.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            activity.findViewById(R.id.alarmset).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // No settings screen is opened on the old level.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) != null);
        assertDownloaded(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void sharesTheDownloadedFile() throws Exception {
        activity.findViewById(R.id.shareset).performClick();
        // The chooser only starts once the download has finished.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent's type is "audio/mp3".
        assertEquals("audio/mp3", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertDownloaded(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void borderTracesItsSquareAndChangesColourEachLap() {
        List<float[]> lines = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        // Records each line's ends and paint colour instead of drawing, so the test can inspect
        // the animation's state.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
                colours.add(paint.getColor());
            }
        };
        AnimatedSquareBorderView border = new AnimatedSquareBorderView(activity);
        // Gives the view a 200×200 size without adding it to any parent.
        border.layout(0, 0, 200, 200);
        // 120 frames of 16 ms, or 1920 ms of animation.
        for (int tick = 0; tick < 120; tick++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        border.draw(canvas);
        // The first segment runs along y 190 from x 190 to about 116, in red; the 0.5 tolerance
        // absorbs frame timing.
        assertArrayEquals(new float[]{190, 190, 116, 190}, lines.get(0), 0.5f);
        assertEquals(Color.RED, (int) colours.get(0));

        // 1440 ms more completes the lap, and the next lap draws in green.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16 * 90));
        border.draw(canvas);
        assertEquals(Color.GREEN, (int) colours.get(1));
        assertEquals(5, lines.get(1)[1], 0.01f);

        // Taken off its screen, it stops.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // It is added first so that removing it actually detaches it.
        content.addView(border);
        content.removeView(border);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(160));
        border.draw(canvas);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(160));
        border.draw(canvas);
        // The third and fourth recorded lines, drawn 160 ms apart, are identical, so the animation
        // no longer advances.
        assertArrayEquals(lines.get(2), lines.get(3), 0f);
    }
}
