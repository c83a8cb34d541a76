/*
 * HttpCall calls one of these methods per request on its background thread: onResponse for any
 * HTTP status, onFailure when no status was received.
 */
package com.elravo.sdk.common.net.request;

public interface RequestCallback {
    void onResponse(Response response);

    void onFailure(Request request, RequestError error);
}
