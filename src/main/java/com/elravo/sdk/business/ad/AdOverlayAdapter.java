/*
 * Ties a native ad to an AdContainerView: bind registers the given views with the ad inside the
 * container's ad container and starts a ViewVisibilityChecker on the container, whose first report
 * calls show. release unregisters the views and cancels the checker.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ad.show.AdShowBase;
import app.ad.show.NativeAd2;

public class AdOverlayAdapter extends AdBase {
    private boolean adShown;
    protected Context context;
    private View container;
    private ViewVisibilityChecker visibilityChecker;

    public AdOverlayAdapter(Context context, AdShowBase adShowBase) {
        super(adShowBase);
        this.context = context;
    }

    /**
     * Each call first releases any earlier binding; a null container or any null view leaves
     * nothing bound.
     */
    public void bind(AdContainerView container, View... bindViews) {
        this.release();
        if (container != null) {
            for (View view : bindViews) {
                if (view == null) {
                    return;
                }
            }

            // getAdContainer stays null until setNativeAd has run on that container.
            ViewGroup adContainer = container.getAdContainer();
            ((NativeAd2) this.ad).registerViews(adContainer, bindViews);
            this.startVisibilityCheck(container);
        }
    }

    private void startVisibilityCheck(ViewGroup adView) {
        this.container = adView;
        this.visibilityChecker = new ViewVisibilityChecker(this.context, adView, new ViewVisibilityChecker.VisibilityCallback() {
            public final void onVisible() {
                // adShown is never reset, not even by release, so show runs at most once per
                // adapter across rebinds.
                if (!AdOverlayAdapter.this.adShown) {
                    AdOverlayAdapter.this.ad.show();
                    AdOverlayAdapter.this.adShown = true;
                }

            }
        });
        // Any pending task is cancelled before a fresh VisibilityCheckTask, with its own
        // consecutive-visibility state, is posted.
        ViewVisibilityChecker checker = this.visibilityChecker;
        checker.cancel();
        checker.checkTask = checker.new VisibilityCheckTask();
        checker.handler.post(checker.checkTask);
    }

    protected void release() {
        if (this.container != null) {
            this.container = null;
            if (this.visibilityChecker != null) {
                this.visibilityChecker.cancel();
            }

            this.visibilityChecker = null;
            ((NativeAd2) this.ad).unregisterView();
        }

    }

}
