// Stand-in for the StartApp SDK banner view: a solid coloured view reading "Ad"; a load answers on the main looper, and clicks are reported.
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class BannerStandard extends TextView {
    private final BannerListener listener;

    public BannerStandard(Activity activity, AdPreferences preferences, final BannerListener listener) {
        super(activity);
        this.listener = listener;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 150, 80));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(BannerStandard.this);
            }
        });
    }

    /**
     * Every load succeeds here; the StartApp SDK can call onFailedToReceiveAd instead.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(BannerStandard.this);
            }
        });
    }

    public void loadAd(int width, int height) {
        loadAd();
    }
}
