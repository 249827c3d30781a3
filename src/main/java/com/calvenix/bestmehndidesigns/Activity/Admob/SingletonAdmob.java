package com.calvenix.bestmehndidesigns.Activity.Admob;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which can't be had here: it serves no ad. No rewarded ad is ready
 * unless a test's own call readies one; showing it reports adDismissed(code) to the caller as the
 * ad closes.
 */
public class SingletonAdmob {

    public interface CallWhaenAdClosed {
        void adDismissed(int code);
    }

    private static boolean rewardedAdReady = false;

    public SingletonAdmob(Context context) {
    }

    /**
     * For tests only: the next isRewardedAdLoad answers true.
     */
    public static void readyRewardedAdForTest() {
        rewardedAdReady = true;
    }

    public void LoadBannerAd(LinearLayout adContainer) {
    }

    public void LoadRewardedAd() {
    }

    public boolean isRewardedAdLoad() {
        return rewardedAdReady;
    }

    public void ShowRewardedAd(Activity activity, CallWhaenAdClosed callback, int code) {
        rewardedAdReady = false;
        callback.adDismissed(code);
    }
}
