// Stand-in for the Google Mobile Ads SDK: container of a native app-install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        setAssetView(view);
    }

    public void setPriceView(View view) {
        setAssetView(view);
    }

    public void setStarRatingView(View view) {
        setAssetView(view);
    }

    public void setStoreView(View view) {
        setAssetView(view);
    }
}
