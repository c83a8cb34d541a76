package com.elravo.api;

import android.app.Application;

import ad.config.AllConfigRequest;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;

import com.elravo.api.net.UrlImageLoader;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

/**
 * Entry point of the SDK.
 */
public class i {
    /**
     * Starts the SDK for the app key: makes its context, follows the activities and fetches the
     * full config.
     */
    public static void a(Application app, String appKey) {
        AdSdkContext.init(app, new c_2(new UrlImageLoader(), null));
        DefaultSdkContext context = new DefaultSdkContext(app, new AppSdkListener(app, appKey));
        app.registerActivityLifecycleCallbacks(ActivityCallbackManager.getInstance());
        new AllConfigRequest(context).fetch(false, false);
    }
}
