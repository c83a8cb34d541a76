/*
 * Carries one ad request through loading. The builder gathers slot, load types, ad type, context,
 * activity and listener, and construction stamps a fresh request id and start time. Load type 1 is
 * a normal load and 2 a preload. Results reach the listener only through notifyAdLoaded or
 * notifyAdFailed.
 */
package ad.loader.core;

import android.app.Activity;
import android.os.SystemClock;

import ad.request.PriceCollector;
import app.ad.show.AdShowBase;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class AdTask {
    /**
     * Null until AdFetcher.fetch assigns a random id, or until a cached ad's task id is copied in.
     */
    public String taskId;
    public String slotKey;
    public int loadType;
    public AdSdkContext sdkContext;
    /**
     * Weak so a queued task does not keep an Activity alive; null when withActivity was never
     * called.
     */
    public WeakReference<Activity> activityRef;
    protected Listener listener;
    public AdSlotInfo adInfo;
    public int adType;
    public String requestId;
    public boolean preloadAllowed;
    public long startTime;
    public PriceCollector priceCollector;

    public interface Listener {
        void onAdLoaded(AdShowBase ad);

        void onAdFailed(com.elravo.api.a_2 error);
    }

    /**
     * Returns 0 when the slot's bidding_server config equals 1. It returns 1 otherwise, including
     * when the key is absent and the default 0 applies.
     */
    public final int getBidType() {
        if (sdkContext.getConfig().getIntFor(slotKey, "bidding_server", 0) == 1) {
            return 0;
        }
        return 1;
    }

    public final boolean isNormalLoad() {
        return loadType == 1;
    }

    public final boolean isPreloadTask() {
        return loadType == 2;
    }

    private AdTask(Builder builder) {
        slotKey = builder.slotKey;
        loadType = builder.loadType;
        sdkContext = builder.sdkContext;
        activityRef = builder.activityRef;
        listener = builder.listener;
        // No caller sets the builder's adInfo; an empty one stands for "nothing told".
        adInfo = builder.adInfo != null ? builder.adInfo : new AdSlotInfo();
        adType = builder.adType;
        requestId = UUID.randomUUID().toString();
        preloadAllowed = builder.preloadAllowed;
        startTime = SystemClock.uptimeMillis();
    }

    public final String getConfigString(int key) {
        return sdkContext.getListener().getString(key);
    }

    public final void notifyAdLoaded(AdShowBase ad) {
        // Read into a local once, so the null check and the call see the same listener.
        Listener l = listener;
        if (l != null) {
            l.onAdLoaded(ad);
        }
    }

    public final void notifyAdFailed(com.elravo.api.a_2 error) {
        Listener l = listener;
        if (l != null) {
            l.onAdFailed(error);
        }
    }

    public static final class Builder {
        public String slotKey;
        public int loadType;
        public AdSdkContext sdkContext;
        WeakReference<Activity> activityRef;
        public Listener listener;
        AdSlotInfo adInfo;
        public int adType;
        public boolean preloadAllowed;

        public final Builder withActivity(Activity activity) {
            activityRef = new WeakReference<>(activity);
            return this;
        }

        public final AdTask build() {
            return new AdTask(this);
        }
    }
}
