/*
 * Fires tracking URLs inside a web view through WebLoader. trackByWebView stamps the current time
 * into the URL, loads it and turns page and error notifications into TrackCallback calls.
 * trackByBeacon wraps the URL in a 1×1 image tag and loads that HTML without reporting back.
 */
package com.elravo.adn.ucads.track;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import app.util.Logger;
import app.util.StringUtils;
import app.util.web.WebLoadListener;
import app.util.web.WebLoader;

public class WebViewTracker {

    public static void trackByWebView(final TrackTask task, final AdTracker.TrackCallback callback) {
        if (task == null) return;
        if (StringUtils.isNullOrEmpty(task.url)) return;

        // The timestamp is substituted here whatever task.replaceTimestamp says, unlike the GET
        // path in ServerTracker.
        final String trackUrl = StringUtils.replaceAllIgnoreCase(task.url, "[timestamp]", System.currentTimeMillis() + "");

        WebLoader.load(trackUrl, new WebLoadListener() {
            @Override
            public void onPageStarted(String url) {
                callback.onTrackEvent(url, "started", "");
            }

            @Override
            public void onPageFinished(String url) {
                callback.onTrackEvent(url, "finished", "");
                callback.onTrackSuccess(url, "");
            }

            @Override
            public void onSslError() {
                callback.onTrackEvent(trackUrl, "onReceivedSslError", "");
                callback.onTrackFailure(trackUrl, "onReceivedSslError");
            }

            @Override
            public void onReceivedError(final WebResourceError error) {
                // WebResourceError.getErrorCode exists only from API 23 and
                // WebResourceRequest.getUrl only from API 21, so older devices send an empty
                // message.
                if (Build.VERSION.SDK_INT >= 23) {
                    callback.onTrackEvent(trackUrl, "onReceivedError", error.getErrorCode() + "");
                } else {
                    callback.onTrackEvent(trackUrl, "onReceivedError", "");
                }
                callback.onTrackFailure(trackUrl, "onReceivedError");
            }

            @Override
            public void onReceivedHttpError(WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    callback.onTrackEvent(trackUrl, "onReceivedHttpError", request.getUrl().toString());
                } else {
                    callback.onTrackEvent(trackUrl, "onReceivedHttpError", "");
                }
                callback.onTrackFailure(trackUrl, "onReceivedHttpError");
            }

            @Override
            public void onReceivedError(int code, String description) {
                callback.onTrackEvent(trackUrl, "onReceivedError", String.valueOf(code));
                callback.onTrackFailure(trackUrl, "onReceivedError");
            }
        });
    }

    /**
     * Fire-and-forget: no callback is invoked, so beacon hits are never recorded as success or
     * failure and never retried by AdTracker.
     */
    public static void trackByBeacon(TrackTask task) {
        if (StringUtils.isNullOrEmpty(task.url)) return;

        String trackUrl = StringUtils.replaceAllIgnoreCase(task.url, "[timestamp]", System.currentTimeMillis() + "");
        // the url is escaped so it cannot break out of the img attribute
        String trackData = String.format("<img src=' %s ' width='1' height='1'></img>", TextUtils.htmlEncode(String.valueOf(trackUrl)));
        Logger.log("trackByWebViewBeacon trackData: " + trackData);
        WebLoader.loadHtml(trackData);
    }
}
