// Stand-in for the StartApp SDK: standard banner.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;

import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

public class Banner extends BannerStandard {
    public Banner(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity, preferences, listener);
    }
}
