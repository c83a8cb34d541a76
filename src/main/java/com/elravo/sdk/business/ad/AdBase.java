/*
 * Base for ad adapters: holds a shown ad with a wrapper over its ad data, and offers static
 * helpers that turn a slot request into an AdTask scheduled on the shared AdLoadDispatcher.
 */
package com.elravo.sdk.business.ad;

import android.app.Activity;

import com.elravo.api.a_2;
import com.elravo.api.d_2;

import ad.loader.core.AdLoadDispatcher;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;

public class AdBase {
    protected AdShowBase ad;
    protected AdProductWrapper wrapper;

    /**
     * The wrapper is built from adShowBase.getAdData() during construction, so a null ad fails
     * here.
     */
    public AdBase(AdShowBase adShowBase) {
        this.ad = adShowBase;
        this.wrapper = new AdProductWrapper(this.ad.getAdData());
    }

    public AdShowBase getAd() {
        return this.ad;
    }

    /**
     * Adapts the d_2 callback to AdTask.Listener, forwarding a load to onAdLoaded and a failure to
     * a; a null listener yields a task with no listener. This overload always passes load type 2.
     */
    public static void requestAd(Activity activity, AdSdkContext sdkContext, int adType, String slotKey, final d_2 listener) {
        AdTask.Listener taskListener = null;
        if (listener != null) {
            taskListener = new AdTask.Listener() {
                @Override
                public final void onAdLoaded(AdShowBase adShowBase) {
                    listener.onAdLoaded();
                }

                @Override
                public final void onAdFailed(a_2 error) {
                    listener.a(error);
                }
            };
        }
        requestAd(activity, sdkContext, adType, slotKey, 2, taskListener);
    }

    /**
     * Builds an AdTask of the given load type (1 load, 2 preload) and hands it to the shared
     * dispatcher.
     */
    protected static void requestAd(Activity activity, AdSdkContext sdkContext, int adType, String slotKey, int loadType, AdTask.Listener listener) {
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = slotKey;
        builder.loadType = loadType;
        builder.adType = adType;
        builder.withActivity(activity);
        builder.sdkContext = sdkContext;
        builder.listener = listener;
        AdTask task = builder.build();
        AdLoadDispatcher.InstanceHolder.instance.scheduleLoad(task);
    }
}
