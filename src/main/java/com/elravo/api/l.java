/*
 * Rewarded video ad handle. The static a() overloads request type 6 for a slot, either into the
 * cache only (d_2) or with a callback that wraps the loaded ad in an l. The handle is set as the
 * ad's listener at construction and translates its callbacks and events 1, 3 and 4 into the app's
 * b_2 calls. The app shows the ad with d().
 */
package com.elravo.api;

import android.app.Activity;

import ad.loader.core.AdTask;
import ad.loader.core.DefaultSdkContext;
import app.ad.show.AdShowBase;

import com.elravo.sdk.business.ad.AdEventListener2;
import com.elravo.sdk.business.ad.SecondaryAdAdapter;

/**
 * Rewarded video ad (ad type 6).
 */
public class l extends SecondaryAdAdapter implements AdEventListener2 {
    /**
     * This receives all events of this ad for its lifetime.
     */
    private final b_2 listener;

    /** Rewarded video events; e(l) is loaded. */
    public interface b_2 {
        void a(a_2 error);

        /** Clicked. */
        void a(l ad);

        /** Reward. */
        void b(l ad);

        /** Shown. */
        void c(l ad);

        /** Video end. */
        void d(l ad);

        void e(l ad);

        /** Video start. */
        void f(l ad);

        /** Closed. */
        void g(l ad);
    }

    /**
     * Registering here is what makes the overrides below receive the ad's callbacks.
     */
    l(AdShowBase ad, b_2 listener) {
        super(ad);
        this.listener = listener;
        ad.setListener(this);
    }

    public static void a(Activity activity, String slotId, d_2 listener) {
        // The ad type is fixed at 6 rather than read from the slot config.
        requestAd(activity, DefaultSdkContext.getInstance(), 6, slotId, listener);
    }

    public static void a(Activity activity, String slotId, final b_2 listener) {
        // Success wraps the ad and calls listener.e; failure calls listener.a(a_2).
        requestAd(activity, DefaultSdkContext.getInstance(), 6, slotId, 1, new AdTask.Listener() {
            @Override
            public void onAdLoaded(AdShowBase ad) {
                listener.e(new l(ad, listener));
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

    /** Event 1 is the video start, 3 the reward, 4 the video end. */
    @Override
    public void onAdEvent(int eventType, Object eventData) {
        // For example, event 3 calls b() (reward); events other than 1, 3 and 4 are dropped along
        // with their data.
        if (eventType == 1) {
            listener.f(this);
        } else if (eventType == 3) {
            listener.b(this);
        } else if (eventType == 4) {
            listener.d(this);
        }
    }

    @Override
    public void onAdClicked() {
        // A click maps to a(l), which overloads the error callback a(a_2) by parameter type.
        listener.a(this);
    }

    @Override
    public void onAdClosed() {
        listener.g(this);
    }
}
