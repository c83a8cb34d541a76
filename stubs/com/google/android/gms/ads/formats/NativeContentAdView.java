// Stand-in for the Google Mobile Ads SDK: container of a native content ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        setAssetView(view);
    }

    public void setAdvertiserView(View view) {
        setAssetView(view);
    }
}
