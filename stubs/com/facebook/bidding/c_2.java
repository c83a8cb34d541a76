// Stand-in for the Facebook bidding kit: a bid request; it answers on the main looper with a bid for its format, or an error for a request without app or placement id.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class c_2 {
    private final String appId;
    private final String placementId;
    private final b_2 format;

    public c_2(Context context, String appId, String placementId, b_2 format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    /** Test mode: the stand-in bids the same either way. */
    public void a(boolean testMode) {
    }

    /** Timeout in ms: the stand-in answers at once. */
    public void a(int timeoutMs) {
    }

    /** Sends the request; the answer comes to the callback. */
    public void a(final a_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String requestId = UUID.randomUUID().toString();
                if (appId == null || appId.isEmpty() || placementId == null || placementId.isEmpty()) {
                    callback.a(new d_2(false, 0, 400, "Invalid request: app id and placement id are required", requestId, null));
                } else {
                    callback.a(new d_2(true, format.price, 200, null, requestId, placementId + ":" + requestId));
                }
            }
        });
    }

    public interface a_2 {
        void a(d_2 response);
    }
}
