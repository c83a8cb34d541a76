package com.elravo.sdk.business.ad;

import android.app.Activity;

import com.elravo.api.AdError;
import com.elravo.api.AdLoadListener;

import ad.loader.core.AdLoadDispatcher;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;

/**
 * Base class for ad adapters. The constructor calls getAdData(), so adShowBase must not be null.
 * The product wrapper is built once, at construction.
 */
public class AdBase {
    protected AdShowBase adData;
    protected AdProductWrapper wrapper;

    public AdBase(AdShowBase adShowBase) {
        this.adData = adShowBase;
        this.wrapper = new AdProductWrapper(this.adData.getAdData());
    }

    public AdShowBase getAd() {
        return this.adData;
    }

    /**
     * Builds an AdTask with loadType 2 and hands it to the shared dispatcher. With a null listener
     * the task gets none. The loaded ad is not passed on, because onAdLoaded takes no arguments.
     */
    public static void requestAd(Activity activity, AdSdkContext sdkContext, int adType, String slotKey, final AdLoadListener listener) {
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = slotKey;
        builder.loadType = 2;
        builder.adType = adType;
        builder.withActivity(activity);
        builder.sdkContext = sdkContext;
        if (listener != null) {
            builder.listener = new AdTask.Listener() {
                @Override
                public final void onAdLoaded(AdShowBase adShowBase) {
                    listener.onAdLoaded();
                }

                @Override
                public final void onAdFailed(AdError error) {
                    listener.onAdError(error);
                }
            };
        }
        AdTask task = builder.build();
        AdLoadDispatcher.InstanceHolder.instance.scheduleLoad(task);
    }
}
