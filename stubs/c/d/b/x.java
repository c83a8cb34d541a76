// Stand-in for the IronSource SDK (obfuscated): demand-only init, load and show; loads answer on the main looper with a plain ad.
package c.d.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.d.b.w0.i;
import c.d.b.w0.j;

import java.util.HashSet;
import java.util.Set;

public final class x {
    public enum a_2 { REWARDED_VIDEO, INTERSTITIAL }

    private static i interstitialListener;
    private static j rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewarded = new HashSet<>();

    /** Init for the given ad units. */
    public static void a(Activity activity, String appKey, a_2... adUnits) {
    }

    /** Host activity paused. */
    public static void a(Activity activity) {
    }

    /** Host activity resumed. */
    public static void b(Activity activity) {
    }

    public static void a(i listener) {
        interstitialListener = listener;
    }

    public static void a(j listener) {
        rewardedListener = listener;
    }

    /** Whether an interstitial is ready for the instance. */
    public static synchronized boolean a(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    /** Whether a rewarded video is ready for the instance. */
    public static synchronized boolean b(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    /** Loads an interstitial. */
    public static void c(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (x.class) {
                    readyInterstitials.add(instanceId);
                }
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    /** Loads a rewarded video. */
    public static void d(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (x.class) {
                    readyRewarded.add(instanceId);
                }
                rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    /** Shows an interstitial: opened, then closed. */
    public static void e(final String instanceId) {
        synchronized (x.class) {
            readyInterstitials.remove(instanceId);
        }
        final i listener = interstitialListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdOpened(instanceId);
                listener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    /** Shows a rewarded video: opened, rewarded, then closed. */
    public static void f(final String instanceId) {
        synchronized (x.class) {
            readyRewarded.remove(instanceId);
        }
        final j listener = rewardedListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened(instanceId);
                listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
