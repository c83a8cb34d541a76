/*
 * Builds a POST from the URL, body, content type and a header map in which one name may carry
 * several values, then enqueues it on HttpCall. Results arrive asynchronously through
 * ResponseCallback, from whichever RequestCallback method fires.
 */
package com.elravo.adn.ucads.upgrade;

import com.elravo.sdk.common.net.request.HttpCall;
import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.Response;

import java.util.List;
import java.util.Map;

/**
 * POSTs the upgrade request. HTTP 200 gives the body; any other status or a transport error
 * (RequestError codes -1 I/O, -2 timeout, -3 bad URL) goes to onFailure.
 */
public final class HttpClient {

    public interface ResponseCallback {
        void onSuccess(byte[] body);

        void onFailure(int status, String msg);
    }

    public static void post(String url, byte[] body, String contentType, Map<String, List<String>> headers,
                            final ResponseCallback callback) {
        Request.Builder builder = Request.newBuilder();
        builder.url(url);
        // A null body fails here with a NullPointerException, before anything is sent.
        builder.method("POST", RequestBody.create(MediaType.parse(contentType), body, body.length));
        // Each value becomes its own header call, so a name with two values adds two entries and
        // an empty list adds none.
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                builder.header(header.getKey(), value);
            }
        }
        HttpCall call = new HttpCall();
        call.request = builder.build();
        call.enqueue(new RequestCallback() {
            @Override
            public void onResponse(Response response) {
                try {
                    // Only exactly 200 counts as success. A 204 or any other status goes to
                    // onFailure with that code and a message such as "http 204".
                    if (response.code == 200) {
                        callback.onSuccess(response.body.bytes());
                    } else {
                        callback.onFailure(response.code, "http " + response.code);
                    }
                } catch (Exception e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, RequestError error) {
                callback.onFailure(error.errorCode, error.getMessage());
            }
        });
    }
}
