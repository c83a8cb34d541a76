/*
 * Both entry points post their work to TaskExecutor lane 2, the main looper, where each call
 * builds a fresh WebView on the app context. The view is not attached to any window here and no
 * reference outlives the runnable. load wires a WebViewClient that forwards page and error events
 * to the caller's listener; loadHtml renders a string with no listener.
 */
package app.util.web;

import ad.loader.core.AdSdkContext;
import app.util.TaskExecutor;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page in an off-screen WebView on the main thread, reporting its progress to a listener.
 */
public final class WebLoader {

    public static void load(final String url, final WebLoadListener listener) {
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                WebView view = new WebView(AdSdkContext.getAppContext());
                // Only load enables JavaScript; loadHtml's view keeps WebView's default, which has
                // it off.
                view.getSettings().setJavaScriptEnabled(true);
                view.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
                        listener.onPageStarted(pageUrl);
                    }

                    @Override
                    public void onPageFinished(WebView webView, String pageUrl) {
                        listener.onPageFinished(pageUrl);
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                        // cancel stops the load, so a page with a certificate error never goes on;
                        // the listener is told afterwards.
                        handler.cancel();
                        listener.onSslError();
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                        // This overload reports failures per resource request with a
                        // WebResourceError.
                        listener.onReceivedError(error);
                    }

                    @Override
                    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
                        // Only the request reaches the listener; the response with its status is
                        // not passed on.
                        listener.onReceivedHttpError(request);
                    }

                    @Override
                    public void onReceivedError(WebView webView, int code, String description, String failingUrl) {
                        // The older overload, with an error code and description for the failed
                        // page.
                        listener.onReceivedError(code, description);
                    }
                });
                // All listener calls come later, on the main thread, as the load runs.
                view.loadUrl(url);
            }
        });
    }

    public static void loadHtml(final String html) {
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                WebView view = new WebView(AdSdkContext.getAppContext());
                // No base URL or history URL is given; the string is read as UTF-8 HTML.
                view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        });
    }
}
