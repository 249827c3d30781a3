/*
 * Streams a remote ringtone in a looping MediaPlayer, with a spinning disk image, a scrolling
 * title and a seek bar, and lets the user set the file as ringtone, notification or alarm tone, or
 * share it. A tap on a set button stores the target in ty, then either shows a rewarded ad, whose
 * dismissal arrives in adDismissed with code 1, or goes on at once. Both routes pass through
 * setWithWriteSettingsAccess, possibly the system write-settings screen and onActivityResult, then
 * downloadAndSet, whose download callback applies the file. The setInProgress flag is shared by
 * these paths and cleared in onResume and at the end of each download. The seek bar and elapsed
 * time are refreshed by primarySeekBarProgressUpdater, which reposts itself every second while the
 * player is playing.
 */
package com.calvenix.bestmehndidesigns.Activity.Ringtone;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calvenix.bestmehndidesigns.Activity.Admob.SingletonAdmob;
import com.calvenix.bestmehndidesigns.Activity.Ringtone.Ashync.DownloadRingtone;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.utility;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class RingtoneFullView extends AppCompatActivity implements SingletonAdmob.CallWhaenAdClosed {
    private MediaPlayer mediaPlayer;
    /**
     * Carries the one-second refresh ticks posted by primarySeekBarProgressUpdater.
     */
    Handler handler = new Handler();
    private TextView timein, timeout;
    private SeekBar seekBar;
    private ObjectAnimator anim;
    private ImageView diskmini;
    private TextView txt;
    private ImageButton play, forward, bacword;
    /**
     * False while the user drags the seek bar, so the ticks don't move the thumb out from under
     * the finger.
     */
    private boolean seektrackflag = true;
    private ProgressBar pb;
    /**
     * Track length in milliseconds, read once the player is prepared.
     */
    private int mediaFileLengthInMilliseconds;
    private String title, url;
    private RelativeLayout ringtoneset, notificationset, alaramset, shareset;
    private AnimatedSquareBorderView animatedBorderView, animatedBorderView1, animatedBorderView2, animatedBorderView3;
    private SingletonAdmob adManger;
    @Override
    protected void onResume() {
        super.onResume();
        adManger.LoadRewardedAd();
        setInProgress = false;
    }

    private void showToast(String msg) {
        Toast.makeText(RingtoneFullView.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Points the system default for kn (one of RingtoneManager's TYPE constants) at a FileProvider
     * uri for the downloaded file. It returns true whenever setActualDefaultRingtoneUri does not
     * throw.
     */
    private boolean SetAsRingtoneOrNotification(File k, int kn) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.TITLE, k.getName());
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        if (RingtoneManager.TYPE_RINGTONE == kn) {
            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        } else if (RingtoneManager.TYPE_NOTIFICATION == kn) {
            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        } else if (RingtoneManager.TYPE_ALARM == kn) {
            content.put(MediaStore.Audio.Media.IS_ALARM, true);
        }
        content.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        // The uri comes from the provider authority in utility.providerid, so the file must lie in
        // a path that provider exposes.
        RingtoneManager.setActualDefaultRingtoneUri(RingtoneFullView.this, kn, FileProvider.getUriForFile(
                RingtoneFullView.this,
                utility.providerid,
                k));
        return true;
    }

    /**
     * Downloads BASE_URL plus url under the track title, then applies the file according to the ty
     * value at the time the callback runs.
     */
    private void downloadAndSet() {
        new DownloadRingtone(new DownloadRingtone.ContactListenner() {
            @Override
            public void onStart() {
                // Shows the spinner and the animated border of the button matching ty: 1 ringtone,
                // 2 notification, 3 alarm.
                pb.setVisibility(View.VISIBLE);
                if (ty == 1) {
                    animatedBorderView.setVisibility(View.VISIBLE);
                } else if (ty == 2) {
                    animatedBorderView1.setVisibility(View.VISIBLE);
                } else if (ty == 3) {
                    animatedBorderView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(File file) {
                pb.setVisibility(View.GONE);
                boolean isSet;
                // Each branch applies the file for its type and hides that button's border. Any
                // other ty shows an error and clears the guard without setting anything.
                if (ty == 1) {
                    isSet = SetAsRingtoneOrNotification(file, RingtoneManager.TYPE_RINGTONE);
                    animatedBorderView.setVisibility(View.GONE);
                } else if (ty == 2) {
                    isSet = SetAsRingtoneOrNotification(file, RingtoneManager.TYPE_NOTIFICATION);
                    animatedBorderView1.setVisibility(View.GONE);
                } else if (ty == 3) {
                    isSet = SetAsRingtoneOrNotification(file, RingtoneManager.TYPE_ALARM);
                    animatedBorderView2.setVisibility(View.GONE);
                } else {
                    showToast("Something wrong please try again!");
                    setInProgress = false;

                    return;
                }
                if (isSet) {
                    showToast("Ringtone Set Successfully.");
                } else {
                    showToast("Something wrong please try again!");
                }
                // The guard is cleared on success and on failure alike, so another set can start.
                setInProgress = false;
            }
        }, RingtoneFullView.this, title).execute(utility.BASE_URL + url);


    }

    /**
     * Guards against starting a second set while one is pending. A tap while it is true clears it
     * and shows an error instead of downloading.
     */
    boolean setInProgress = false;
    /**
     * Target of the next set: 1 ringtone, 2 notification, 3 alarm. downloadAndSet reads it when
     * its callbacks run.
     */
    private int ty = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        // 1023 is shared with the write-settings screen launched in setWithWriteSettingsAccess.
        if (requestCode == 1023) {
            // If granted, the download starts. If denied, only the ringtone button's border is
            // hidden, whichever type was chosen.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadAndSet();
            } else {
                animatedBorderView.setVisibility(View.GONE);
                Toast.makeText(this, "Please allow the required permission for Set Ringtone.", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode,
                resultCode,
                data);

        // The settings screen gives no useful result code, so write access is checked again here.
        // If access is still missing, nothing happens.
        if (requestCode == 1023) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.System.canWrite(getApplicationContext())) {
                    downloadAndSet();
                }
            }
        }
    }

    /**
     * Writing the default ringtone needs write-settings access. Below API 23 the manifest grants it
     * at install; from API 23 the download starts directly only when canWrite passes, otherwise the
     * settings screen for this package opens.
     */
    public void setWithWriteSettingsAccess(@NonNull final Activity context) {
        Context applicationContext = context.getApplicationContext();
        // Below API 23 the flag starts true, so the download begins without any check.
        boolean flag = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(applicationContext)) {

                flag = true;
            }
        }
        if (flag) {
            downloadAndSet();
        } else {
            // Ask the user to grant write-settings access; the result returns in onActivityResult
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package uri opens this app's own entry in the write-settings screen.
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, 1023);
        }
    }

    /**
     * Downloads the same file and hands it to a share chooser, with the spinner and the share
     * border showing while the download runs.
     */
    private void shareMp3() {
        new DownloadRingtone(new DownloadRingtone.ContactListenner() {
            @Override
            public void onStart() {
                pb.setVisibility(View.VISIBLE);
                animatedBorderView3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(File file) {
                pb.setVisibility(View.GONE);
                animatedBorderView3.setVisibility(View.GONE);
                Uri fileUri = FileProvider.getUriForFile(
                        RingtoneFullView.this,
                        utility.providerid,
                        file);
                // The boolean "flag" in the "lang" preferences chooses which of the two share
                // strings opens the message text.
                SharedPreferences pref = RingtoneFullView.this.getSharedPreferences("lang", Context.MODE_PRIVATE);
                String s = !pref.getBoolean("flag", false) ? getString(R.string.share) : getString(R.string.sharee);

                // The text adds the app name and a store link built from this package name.
                String shareBody = s + " via " + getResources().getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/mp3");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        fileUri);
                // Lets the receiving app read the provider uri. setFlags replaces any flags
                // already on the intent.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(shareIntent, "Share video");

                startActivity(chooser);
            }
        }, RingtoneFullView.this, title).execute(utility.BASE_URL + url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_full_view);
        LinearLayout adContainer = findViewById(R.id.adView);
        // The ad manager is created before the click listeners, which query it for a loaded
        // rewarded ad.
        adManger = new SingletonAdmob(RingtoneFullView.this);
        adManger.LoadBannerAd(adContainer);
        // requireNonNull throws if the theme gives no action bar. The later calls rely on it being
        // present.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Title and url come from the launching intent. The url is relative and is joined with
        // BASE_URL for both streaming and downloading.
        title = getIntent().
                getStringExtra("title");
        url = getIntent().
                getStringExtra("url");
        getSupportActionBar().setTitle("Back");
        seekBar = findViewById(R.id.seekBarmain);
        diskmini = findViewById(R.id.diskmini);
        txt = findViewById(R.id.textView8);
        play = findViewById(R.id.imageButton9);
        pb = findViewById(R.id.playersmainprogress);
        timein = findViewById(R.id.timein);
        timeout = findViewById(R.id.timeout);
        forward = findViewById(R.id.imageButton32);
        bacword = findViewById(R.id.imageButton31);
        ringtoneset = findViewById(R.id.ringtoneset);
        notificationset = findViewById(R.id.notificationset);
        alaramset = findViewById(R.id.alarmset);
        shareset = findViewById(R.id.shareset);
        animatedBorderView = findViewById(R.id.animatedBorderView);
        animatedBorderView1 = findViewById(R.id.animatedBorderView1);
        animatedBorderView2 = findViewById(R.id.animatedBorderView2);
        animatedBorderView3 = findViewById(R.id.animatedBorderView3);
        ImageView img = findViewById(R.id.thumbminio);
        // ty is set first because both the ad path and the direct path end in downloadAndSet,
        // which reads it.
        ringtoneset.setOnClickListener(v -> {
            ty = 1;
            // A loaded ad is shown with code 1, and the set goes on in adDismissed after it
            // closes. Without an ad, the guard decides whether to start now.
            if (adManger.isRewardedAdLoad()) {
                adManger.ShowRewardedAd(RingtoneFullView.this, RingtoneFullView.this, 1);
            } else {
                if (!setInProgress) {
                    setInProgress = true;
                    setWithWriteSettingsAccess(RingtoneFullView.this);
                } else {
                    setInProgress = false;
                    showToast("Something went wrong!");
                    animatedBorderView.setVisibility(View.GONE);
                }
            }
        });
        notificationset.setOnClickListener(v -> {
            // Same flow as the ringtone button, with target 2 and the notification border.
            ty = 2;
            if (adManger.isRewardedAdLoad()) {
                adManger.ShowRewardedAd(RingtoneFullView.this, RingtoneFullView.this, 1);
            } else {
                if (!setInProgress) {
                    setInProgress = true;
                    setWithWriteSettingsAccess(RingtoneFullView.this);
                } else {
                    setInProgress = false;
                    showToast("Something went wrong!");
                    animatedBorderView1.setVisibility(View.GONE);
                }
            }
        });
        alaramset.setOnClickListener(v -> {
            // Same flow with target 3 and the alarm border.
            ty = 3;
            if (adManger.isRewardedAdLoad()) {
                adManger.ShowRewardedAd(RingtoneFullView.this, RingtoneFullView.this, 1);
            } else {
                if (!setInProgress) {
                    setInProgress = true;
                    setWithWriteSettingsAccess(RingtoneFullView.this);
                } else {
                    setInProgress = false;
                    showToast("Something went wrong!");
                    animatedBorderView2.setVisibility(View.GONE);
                }
            }
        });
        shareset.setOnClickListener(v -> {
            // Code 2 makes adDismissed share instead of set.
            if (adManger.isRewardedAdLoad()) {
                adManger.ShowRewardedAd(RingtoneFullView.this, RingtoneFullView.this, 2);
            } else {
                shareMp3();
            }
        });


        txt.setText(title);
        // Holding the title stops its marquee through the selected state, and releasing it starts
        // the marquee again. Returning true consumes every touch.
        txt.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    txt.setSelected(false);
                    break;
                case MotionEvent.ACTION_UP:
                    txt.setSelected(true);
                    break;
            }
            return true;
        });

        // Turns the disk 358 degrees every 10 seconds at a constant rate, repeating without end.
        // It is paused, restarted and cancelled together with playback.
        anim = ObjectAnimator.ofFloat(diskmini, "rotation", 0f, 358f);
        anim.setDuration(10000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());

        play.setOnClickListener(v -> {
            // Before the player exists the button does nothing. Resuming also restarts the refresh
            // chain, which stops once playback pauses.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {

                    mediaPlayer.pause();
                    play.setImageResource(R.drawable.ic_baseline_play_circle_24);
                    anim.pause();
                    txt.setSelected(false);
                } else {

                    mediaPlayer.start();
                    play.setImageResource(R.drawable.baseline_pause_circle_24);
                    anim.start();
                    txt.setSelected(true);
                    primarySeekBarProgressUpdater();
                }
            }

        });
        // Starts streaming as soon as the screen is built, and the player starts itself once
        // prepared.
        PlayerPlay();
        forward.setOnClickListener(v -> {

            try {
                seektrackflag = true;
                if (mediaPlayer != null) {
                    // Seek bar progress is in seconds, so it is turned into milliseconds before
                    // the jump. Example: progress 30 seeks to 35000 ms.
                    mediaPlayer.seekTo((seekBar.getProgress() * 1000) + 5000);
                    // The spinner stays up until the next buffering update hides it.
                    pb.setVisibility(View.VISIBLE);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
        bacword.setOnClickListener(v -> {
            try {
                seektrackflag = true;
                if (mediaPlayer != null) {
                    // Example: progress 30 seeks to 25000 ms.
                    mediaPlayer.seekTo((seekBar.getProgress() * 1000) - 5000);
                    pb.setVisibility(View.VISIBLE);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the ticks from moving the thumb while it is dragged.
                seektrackflag = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    seektrackflag = true;
                    if (mediaPlayer != null) {
                        // Seeks to the second where the drag ended and lets the ticks move the
                        // thumb again.
                        mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                        pb.setVisibility(View.VISIBLE);
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Frees the player's resources and drops the handler reference.
     */
    private void PlayerRelease() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();

                handler = null;
            } catch (Exception k) {
                k.printStackTrace();
            }
        }
    }

    private void PlayerPlay() {
        try {
            // A new player streams BASE_URL plus url. prepareAsync returns at once, and the
            // listeners set below receive the later callbacks.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(utility.BASE_URL + url);
            mediaPlayer.prepareAsync();
            // Looping keeps the track replaying, so playback never reaches a completed state.
            mediaPlayer.setLooping(true);
            pb.setVisibility(View.VISIBLE);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // On prepare, the spinner hides, the icon switches to pause, playback and the
                    // disk spin start, and the refresh chain begins.
                    pb.setVisibility(View.GONE);
                    play.setImageResource(R.drawable.baseline_pause_circle_24);
                    mp.start();
                    // Duration is in ms while the seek bar works in whole seconds. Example: 125000
                    // ms gives max 125 and shows "02:05".
                    mediaFileLengthInMilliseconds = mp.getDuration();
                    seekBar.setMax(mediaFileLengthInMilliseconds / 1000);
                    primarySeekBarProgressUpdater();
                    int minutes = mediaFileLengthInMilliseconds / 1000 / 60;
                    int seconds = mediaFileLengthInMilliseconds / 1000 % 60;
                    // Pads seconds under 10 with a leading zero, so 5 seconds shows as "05".
                    String secondsText = (seconds < 10 ? "0" : "") + seconds;
                    if (minutes < 10) {
                        timeout.setText("0" + minutes + ":" + secondsText);
                    } else {
                        timeout.setText(minutes + ":" + secondsText);
                    }
                    anim.start();
                    txt.setSelected(true);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Any buffering update also hides the spinner shown after a seek.
                    pb.setVisibility(View.GONE);
                    // The bar counts seconds, so the buffered percentage is scaled to its max.
                    seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
                }
            });


        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Updates the elapsed time and seek bar from the player position, then schedules itself again
     * one second later while the player is playing.
     */
    private void primarySeekBarProgressUpdater() {
        try {
            if (mediaPlayer != null) {
                // Positions of 1000 ms or less leave the display as it is. The elapsed value is
                // truncated to whole seconds to match the bar.
                if (mediaPlayer.getCurrentPosition() > 1000) {
                    int elapsed = (mediaPlayer.getCurrentPosition()) / 1000;
                    Log.i("RingtoneFullView", (mediaPlayer.getCurrentPosition()) + "");
                    // The time text keeps updating during a drag, but the thumb does not.
                    if (seektrackflag) {
                        seekBar.setProgress(elapsed);
                    }
                    // Example: 754 s shows "12:34", and 65 s shows "01:05".
                    int minutes = elapsed / 60;
                    int seconds = elapsed % 60;
                    if (minutes < 10) {
                        if (seconds < 10) {
                            timein.setText("0" + minutes + ":0" + seconds);
                        } else {
                            timein.setText("0" + minutes + ":" + seconds);
                        }
                    } else {
                        if (seconds < 10) {
                            timein.setText("" + minutes + ":0" + seconds);
                        } else {
                            timein.setText(minutes + ":" + seconds);
                        }
                    }
                }
            }

        } catch (
                Exception k) {
            k.printStackTrace();

        }
        // The chain ends at the first tick after playback stops. The play button and onPrepared
        // start it again.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    Runnable tick = new Runnable() {
                        @Override
                        public void run() {
                            primarySeekBarProgressUpdater();
                        }
                    };
                    handler.postDelayed(tick, 1000);
                }
            }
        } catch (Exception k) {
            k.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before cancelling the disk animation.
        PlayerRelease();
        anim.cancel();

    }

    @Override
    public void adDismissed(int code) {
        if (code == 1) {
            if (!setInProgress) {
                setInProgress = true;
                setWithWriteSettingsAccess(RingtoneFullView.this);
            } else {
                setInProgress = false;
                showToast("Something went wrong!");
            }
        } else if (code == 2) {
            shareMp3();
        }
    }
}
