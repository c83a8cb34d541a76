/*
 * The constructor builds the whole view. It sizes a WebView from the material's dp dimensions,
 * enables JavaScript, installs a client that turns page events into HostListener calls, and then
 * loads the HTML. The start time is taken before loading, so the reported duration covers the
 * first load. Errors go to the listener on every call, not only the first.
 */
package com.elravo.adn.ucads.banner;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.loader.core.AdSdkContext;
import com.elravo.adn.ucads.AdMaterial;
import com.elravo.api.a_2;

/**
 * A WebView with the banner HTML at the banner's size in dp. The first page load reports its
 * duration; a link the user follows is handed to the listener instead of loading in the banner.
 */
public final class BannerViewImpl implements BannerHost {
    private final WebView webView;

    public BannerViewImpl(AdMaterial material, final HostListener listener) {
        webView = new WebView(AdSdkContext.getAppContext());
        float density = webView.getResources().getDisplayMetrics().density;
        // The material's sizes are in dp, so multiplying by density gives pixels. For example, 320
        // dp at density 2.0 gives 640 px, and the int cast drops any fraction.
        webView.setLayoutParams(new ViewGroup.LayoutParams((int) (material.getWidth() * density),
                (int) (material.getHeight() * density)));
        webView.getSettings().setJavaScriptEnabled(true);
        final long start = System.currentTimeMillis();
        webView.setWebViewClient(new WebViewClient() {
            // This is set on the first finished page, so later onPageFinished calls do not report
            // a second duration.
            private boolean finished;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!finished) {
                    finished = true;
                    listener.onFinish(System.currentTimeMillis() - start);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onError(new a_2(a_2.LOAD_FAILED.getErrorCode(), errorCode, description));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                listener.onClick(request.getUrl().toString());
                // Returning true stops the WebView from navigating, so the banner keeps showing
                // its own HTML while the listener handles the URL.
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, material.getBannerHtml(), "text/html", "UTF-8", null);
    }

    @Override
    public View getView() {
        return webView;
    }
}
