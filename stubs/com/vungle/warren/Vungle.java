// Stand-in for the Vungle SDK: init answers at once (an empty app id fails); loads answer on the main looper with a plain ad; play reports start, then end (an error while playFails is set).
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static volatile boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    /** Set only by tests: while true, every play fails with an error. */
    public static volatile boolean playFails;

    /** Set only by tests: while true, the user closes every ad before its video completes. */
    public static volatile boolean closedEarly;

    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        if (appId == null || appId.isEmpty()) {
            initialized = false;
            callback.onError(new IllegalArgumentException("app id is empty"));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized Collection<String> getValidPlacements() {
        return new HashSet<>(loaded);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                    return;
                }
                synchronized (Vungle.class) {
                    loaded.add(placementId);
                }
                callback.onAdLoad(placementId);
            }
        });
    }

    public static synchronized boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        synchronized (Vungle.class) {
            loaded.remove(placementId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playFails) {
                    callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, !closedEarly, false);
            }
        });
    }
}
