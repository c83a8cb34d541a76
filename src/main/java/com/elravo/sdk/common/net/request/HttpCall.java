/*
 * Runs a Request over HttpURLConnection in a TaskExecutor task and reports to a RequestCallback. A
 * transport failure gives onFailure with a coded RequestError. Any HTTP status gives onResponse
 * with the body stream still open. The stream and connection are closed after onResponse returns.
 * The body must be consumed inside the callback.
 */
package com.elravo.sdk.common.net.request;

import app.util.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * Sends its request over HttpURLConnection on a background thread and hands the answer, or the
 * failure, to the callback on that thread.
 */
public final class HttpCall {
    /**
     * This must be set before enqueue(); it is read once, when enqueue() is called.
     */
    public Request request;

    public void enqueue(final RequestCallback callback) {
        // Taking the request here means that later changes to the field do not affect a call that
        // is already queued.
        final Request req = request;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(req, callback);
            }
        });
    }

    private static void send(Request req, RequestCallback callback) {
        HttpURLConnection conn = null;
        InputStream in = null;
        Response response = new Response();
        try {
            conn = (HttpURLConnection) new URL(req.url).openConnection();
            // Method, redirects and timeouts come from the Request, which Builder fills with
            // defaults (redirects followed, 15000 ms timeouts).
            conn.setRequestMethod(req.method);
            conn.setInstanceFollowRedirects(req.followRedirects);
            conn.setConnectTimeout(req.connectTimeout);
            conn.setReadTimeout(req.readTimeout);
            // Headers are set before the body, so a Content-Type from the body overrides one given
            // in headers.
            for (Map.Entry<String, String> header : req.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (req.body != null) {
                conn.setDoOutput(true);
                if (req.body.contentType != null) {
                    conn.setRequestProperty("Content-Type", req.body.contentType.toString());
                }
                // Fixed-length streaming sends the exact byte count up front instead of buffering
                // the whole body inside the connection.
                conn.setFixedLengthStreamingMode(req.body.data.length);
                OutputStream out = conn.getOutputStream();
                out.write(req.body.data);
                out.close();
            }
            // Reading the status sends the request; an HTTP error status does not throw here.
            response.code = conn.getResponseCode();
            in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            // SocketTimeoutException and MalformedURLException are both IOExceptions, so they are
            // checked first: a timeout gives -2, a bad URL -3, and any other I/O failure -1.
            int code = e instanceof SocketTimeoutException ? -2 : e instanceof MalformedURLException ? -3 : -1;
            callback.onFailure(req, new RequestError(code, e));
            return;
        }
        response.request = req;
        // getContentLengthLong() returns -1 when the server sends no length.
        response.body = new Response.ResponseBody(in, conn.getContentLengthLong());
        try {
            // onResponse runs on this background thread, and the finally block closes the stream
            // only after it returns.
            callback.onResponse(response);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            // The connection is released even if the callback throws.
            conn.disconnect();
        }
    }
}
