// Stand-in for the AdColony SDK (obfuscated): configure, request banner views and full-screen ads (answered on the main looper with a plain ad), and the reward listener.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private static Context appContext;
    static volatile m rewardListener;

    /** Configure. */
    public static void a(Context context, String appId, String... zoneIds) {
        appContext = context.getApplicationContext();
    }

    /** Configure with app options. */
    public static void a(Context context, f_2 options, String appId, String... zoneIds) {
        a(context, appId, zoneIds);
    }

    /** Sets the reward listener. */
    public static void a(m listener) {
        rewardListener = listener;
    }

    /** Requests a banner view. */
    public static void a(String zoneId, final e_2 listener, c_2 size, b_2 options) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.e(new d_2(appContext, listener));
            }
        });
    }

    /** Requests a full-screen ad. */
    public static void a(String zoneId, final k listener, final b_2 options) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.h(new j(listener, options.rewarded));
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
