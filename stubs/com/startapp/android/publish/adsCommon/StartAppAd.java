// Stand-in for the StartApp SDK: full-screen ad; a load answers on the main looper (no fill while noFill is set); showing reports displayed, video completed for a rewarded one, then hidden; pause and resume are recorded.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode { FULLPAGE, REWARDED_VIDEO }

    /** Set by tests only: every load answers with no fill. */
    public static volatile boolean noFill;

    private AdMode mode;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    /** Whether the ad was paused with its host activity and not resumed since (read by tests). */
    public volatile boolean paused;

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void loadAd(AdMode mode, AdPreferences preferences, final AdEventListener listener) {
        this.mode = mode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    errorMessage = "no fill";
                    listener.onFailedToReceiveAd(StartAppAd.this);
                    return;
                }
                ready = true;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    public void showAd(String adTag, final AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
                    videoListener.onVideoCompleted();
                }
                listener.adHidden(StartAppAd.this);
            }
        });
    }
}
