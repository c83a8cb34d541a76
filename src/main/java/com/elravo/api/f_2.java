/*
 * Native ad handle whose content the app lays out itself. The static a() overloads request type 1
 * for a slot, either into the cache only (d_2) or with a callback that wraps the loaded ad. The
 * app reads the texts through e(), builds its views and registers them with a(NativeAdView,
 * View...). The handle is the ad's listener, so clicks, closes and every numbered event reach the
 * app's b_2.
 */
package com.elravo.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ad.loader.core.AdTask;
import ad.loader.core.DefaultSdkContext;
import app.ad.show.AdShowBase;

import com.elravo.sdk.business.ad.AdEventListener2;
import com.elravo.sdk.business.ad.AdOverlayAdapter;
import com.elravo.sdk.business.ad.AdProductWrapper;
import com.elravo.sdk.business.ad.AdnProduct;

/**
 * Native ad (ad type 1), drawn by the app in a NativeAdView.
 */
public class f_2 extends AdOverlayAdapter implements AdEventListener2 {
    /**
     * This gets every event of this native ad.
     */
    private final b_2 listener;

    /** Native ad events; d(f_2) is loaded. */
    public interface b_2 {
        /** Clicked. */
        void a(f_2 ad);

        /** Closed. */
        void b(f_2 ad);

        /** Shown. */
        void c(f_2 ad);

        void d(f_2 ad);

        /** Any other event, such as a video start (1) or end (4). */
        void a(f_2 ad, int action, Object extraData);

        void a(a_2 error);
    }

    /** The texts of the ad. */
    public static class c_2 extends AdProductWrapper {
        /**
         * Only f_2 builds these; each one reads from the product it was given.
         */
        c_2(AdnProduct product) {
            super(product);
        }

        /** Call to action. */
        public String a() {
            return product.getCallToAction();
        }

        /** Description. */
        public String b() {
            return product.getDescription();
        }

        /** Title. */
        public String c() {
            return product.getTitle();
        }
    }

    /**
     * The context passed in is the requesting Activity, as captured by the loader below.
     */
    f_2(Context context, AdShowBase ad, b_2 listener) {
        super(context, ad);
        this.listener = listener;
        ad.setListener(this);
    }

    public static void a(Activity activity, String slotId, d_2 listener) {
        requestAd(activity, DefaultSdkContext.getInstance(), 1, slotId, listener);
    }

    public static void a(final Activity activity, String slotId, final b_2 listener) {
        // The activity is final so the callback can pass it as the context of the new f_2; failure
        // goes to listener.a(a_2).
        requestAd(activity, DefaultSdkContext.getInstance(), 1, slotId, 1, new AdTask.Listener() {
            @Override
            public void onAdLoaded(AdShowBase ad) {
                listener.d(new f_2(activity, ad, listener));
            }

            @Override
            public void onAdFailed(a_2 error) {
                listener.a(error);
            }
        });
    }

    public c_2 e() {
        // A new wrapper is made on each call, but all of them read the same ad data.
        return new c_2(ad.getAdData());
    }

    /** Registers the container and the views that take clicks. */
    public void a(NativeAdView container, View... clickViews) {
        bind(container, clickViews);
    }

    @Override
    public void onAdLoaded() {
        listener.c(this);
    }

    @Override
    public void onAdEvent(int eventType, Object eventData) {
        // Unlike the interstitial and rewarded handles, this one passes every event type and its
        // data on unfiltered.
        listener.a(this, eventType, eventData);
    }

    @Override
    public void onAdClicked() {
        // A click maps to a(f_2), not d(f_2), which is the load callback.
        listener.a(this);
    }

    @Override
    public void onAdClosed() {
        listener.b(this);
    }
}
