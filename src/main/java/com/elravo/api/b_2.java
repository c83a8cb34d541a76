/*
 * Banner ad handle that the app gets back from a load and whose view it places on screen. The
 * static a() overloads ask the loading core for the slot's ad type from config, then either fill
 * the cache (d_2) or load and wrap the result in a b_2. The constructor makes the handle the ad's
 * listener, so the ad's callbacks arrive here and are passed to the app's b_3.
 */
package com.elravo.api;

import android.app.Activity;
import android.view.View;

import ad.loader.core.AdTask;
import ad.loader.core.DefaultSdkContext;
import app.ad.show.AdShowBase;

import com.elravo.sdk.business.ad.AdEventListener2;
import com.elravo.sdk.business.ad.ViewShowAd;

/**
 * Banner ad. The banner size (ad type 2, 3 or 4) comes from the slot's config.
 */
public class b_2 extends ViewShowAd implements AdEventListener2 {
    /**
     * This gets every event of this banner; it is fixed at construction.
     */
    private final b_3 listener;

    /** Banner events; a(b_2) is loaded. */
    public interface b_3 {
        void a(b_2 ad);

        /** Closed. */
        void b(b_2 ad);

        /** Shown. */
        void c(b_2 ad);

        /** Clicked. */
        void d(b_2 ad);

        void a(a_2 error);
    }

    /**
     * Registering on the ad is what routes its callbacks into the overrides below; a b_2 built
     * without this would never report anything.
     */
    b_2(AdShowBase ad, b_3 listener) {
        super(ad);
        this.listener = listener;
        ad.setListener(this);
    }

    public static void a(Activity activity, String slotId, d_2 listener) {
        // Preload only: the ad lands in the cache and the d_2 hears success or an a_2.
        requestAd(activity, DefaultSdkContext.getInstance(), DefaultSdkContext.getInstance().getConfig().getSlotAdType(slotId), slotId, listener);
    }

    public static void a(Activity activity, String slotId, final b_3 listener) {
        // On success the loaded ad is wrapped in a new b_2 and handed to listener.a(b_2); on
        // failure the error goes to listener.a(a_2).
        requestAd(activity, DefaultSdkContext.getInstance(), DefaultSdkContext.getInstance().getConfig().getSlotAdType(slotId), slotId, 1, new AdTask.Listener() {
            @Override
            public void onAdLoaded(AdShowBase ad) {
                listener.a(new b_2(ad, listener));
            }

            @Override
            public void onAdFailed(a_2 error) {
                listener.a(error);
            }
        });
    }

    /** The banner view to add to the screen, or null. */
    public View d() {
        return createShowView();
    }

    @Override
    public void onAdLoaded() {
        // The ad's onAdLoaded callback is reported to the app as "shown" (c), because the load
        // itself was already reported by the static loader.
        listener.c(this);
    }

    @Override
    public void onAdEvent(int eventType, Object eventData) {
    }

    @Override
    public void onAdClicked() {
        listener.d(this);
    }

    @Override
    public void onAdClosed() {
        listener.b(this);
    }
}
