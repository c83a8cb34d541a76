/*
 * Runs on TaskExecutor to issue one asynchronous GET with no body to a tracking URL, handing
 * itself to a ResponseCallback so the outcome reaches its callback together with its URL.
 */
package com.elravo.adn.ucads.track;

import com.elravo.sdk.common.net.request.HttpCall;
import com.elravo.sdk.common.net.request.Request;

final class TrackRunnable implements Runnable {
    final String url;
    final AdTracker.TrackCallback callback;

    TrackRunnable(String url, AdTracker.TrackCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Request.Builder builder = Request.newBuilder();
        builder.url(url);
        builder.method("GET", null);
        Request request = builder.build();
        HttpCall client = new HttpCall();
        client.request = request;
        client.enqueue(new ResponseCallback(this, request));
    }
}
