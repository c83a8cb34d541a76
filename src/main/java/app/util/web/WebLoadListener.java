/*
 * The callbacks WebLoader forwards from its WebViewClient, on the main thread; the two
 * onReceivedError forms mirror WebView's newer and older error callbacks.
 */
package app.util.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

public interface WebLoadListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onSslError();

    void onReceivedError(WebResourceError error);

    void onReceivedHttpError(WebResourceRequest request);

    void onReceivedError(int code, String description);
}
