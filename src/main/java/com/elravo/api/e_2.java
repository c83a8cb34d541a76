/*
 * Interstitial ad handle. The static a() overloads request type 5 for a slot, either only into the
 * cache (d_2) or with a callback that wraps the loaded ad in an e_2. Once constructed, the handle
 * is the ad's listener and turns its callbacks and numbered events into calls on the app's b_2.
 * The app calls d() to show it.
 */
package com.elravo.api;

import android.app.Activity;

import ad.loader.core.AdTask;
import ad.loader.core.DefaultSdkContext;
import app.ad.show.AdShowBase;

import com.elravo.sdk.business.ad.AdEventListener2;
import com.elravo.sdk.business.ad.InteractionAdAdapter;

/**
 * Interstitial ad (ad type 5).
 */
public class e_2 extends InteractionAdAdapter implements AdEventListener2 {
    /**
     * This receives every event of this ad for the handle's lifetime.
     */
    private final b_2 listener;

    /** Interstitial events; f(e_2) is loaded. */
    public interface b_2 {
        /** Video start. */
        void a(e_2 ad);

        /** Closed. */
        void b(e_2 ad);

        /** Shown. */
        void c(e_2 ad);

        /** Clicked. */
        void d(e_2 ad);

        /** Video end. */
        void e(e_2 ad);

        void f(e_2 ad);

        void a(a_2 error);
    }

    /**
     * The handle must be set as the ad's listener here, or none of the overrides below would fire.
     */
    e_2(AdShowBase ad, b_2 listener) {
        super(ad);
        this.listener = listener;
        ad.setListener(this);
    }

    public static void a(Activity activity, String slotId, d_2 listener) {
        // Unlike banners, the ad type is fixed at 5 rather than read from the slot config.
        requestAd(activity, DefaultSdkContext.getInstance(), 5, slotId, listener);
    }

    public static void a(Activity activity, String slotId, final b_2 listener) {
        // Success wraps the ad and calls listener.f; failure calls listener.a(a_2).
        requestAd(activity, DefaultSdkContext.getInstance(), 5, slotId, 1, new AdTask.Listener() {
            @Override
            public void onAdLoaded(AdShowBase ad) {
                listener.f(new e_2(ad, listener));
            }

            @Override
            public void onAdFailed(a_2 error) {
                listener.a(error);
            }
        });
    }

    /** Shows the ad. */
    public void d() {
        refresh();
    }

    @Override
    public void onAdLoaded() {
        // The ad's load callback is reported to the app as "shown" (c).
        listener.c(this);
    }

    /** Event 1 is the video start, 4 its end. */
    @Override
    public void onAdEvent(int eventType, Object eventData) {
        // For example, event 1 calls a() and event 4 calls e(); any other event type, and the
        // event data, are dropped.
        if (eventType == 1) {
            listener.a(this);
        } else if (eventType == 4) {
            listener.e(this);
        }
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
