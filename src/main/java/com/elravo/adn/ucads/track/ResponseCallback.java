/*
 * Maps the outcome of a tracking GET issued by TrackRunnable onto that runnable's TrackCallback,
 * always reporting the runnable's own URL.
 */
package com.elravo.adn.ucads.track;

import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.Response;

final class ResponseCallback implements RequestCallback {

    final TrackRunnable runnable;
    final Request request;

    ResponseCallback(TrackRunnable trackRunnable, Request request) {
        this.runnable = trackRunnable;
        this.request = request;
    }

    @Override
    public void onFailure(Request failedRequest, RequestError error) {
        runnable.callback.onTrackFailure(runnable.url, error.errorCode + "");
    }

    @Override
    public void onResponse(Response response) {
        // A null response invokes neither callback, so the attempt is neither recorded nor
        // retried.
        if (response != null) {
            int code = response.code;
            // Codes below 400 count as success, so 204 or 302 reports success with event "204" or
            // "302", while 404 reports failure with "404".
            if (code < 400) {
                runnable.callback.onTrackSuccess(runnable.url, String.valueOf(code));
            } else {
                runnable.callback.onTrackFailure(runnable.url, String.valueOf(code));
            }
        }
    }
}
