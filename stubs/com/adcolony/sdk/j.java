// Stand-in for the AdColony SDK (obfuscated): a full-screen ad; showing reports opened, the reward for a rewarded one, then closed, on the main looper.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class j {
    private final k listener;
    private final boolean rewarded;
    private boolean shown;
    private boolean destroyed;

    j(k listener, boolean rewarded) {
        this.listener = listener;
        this.rewarded = rewarded;
    }

    /** Destroys the ad. */
    public void d() {
        destroyed = true;
    }

    /** Whether the ad has expired (it can be shown once). */
    public boolean k() {
        return shown || destroyed;
    }

    /** Shows the ad; false when it cannot be shown. */
    public boolean l() {
        if (k()) {
            return false;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.g(j.this);
                m rewardListener = a_2.rewardListener;
                if (rewarded && rewardListener != null) {
                    rewardListener.a(new l(1));
                }
                listener.d(j.this);
            }
        });
        return true;
    }
}
