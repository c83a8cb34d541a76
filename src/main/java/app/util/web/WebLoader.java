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
                view.getSettings().setJavaScriptEnabled(true);
                view.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView v, String u, Bitmap favicon) {
                        listener.onPageStarted(u);
                    }

                    @Override
                    public void onPageFinished(WebView v, String u) {
                        listener.onPageFinished(u);
                    }

                    @Override
                    public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
                        handler.cancel();
                        listener.onSslError();
                    }

                    @Override
                    public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                        listener.onReceivedError(error);
                    }

                    @Override
                    public void onReceivedHttpError(WebView v, WebResourceRequest request, WebResourceResponse response) {
                        listener.onReceivedHttpError(request);
                    }

                    @Override
                    public void onReceivedError(WebView v, int code, String description, String failingUrl) {
                        listener.onReceivedError(code, description);
                    }
                });
                view.loadUrl(url);
            }
        });
    }

    public static void loadHtml(final String html) {
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                WebView view = new WebView(AdSdkContext.getAppContext());
                view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        });
    }
}
