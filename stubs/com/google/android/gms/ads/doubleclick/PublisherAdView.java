// Stand-in for the Google Mobile Ads SDK: banner view; a loaded banner is a solid coloured view with the word "Ad".
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * Only the first size is kept, and an empty array throws here; the real view may serve any of
     * the sizes given.
     */
    public void setAdSizes(AdSize... adSizes) {
        adSize = adSizes[0];
    }

    /**
     * The ad unit id is ignored here, unlike the real SDK.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.noFill) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setTextColor(Color.WHITE);
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(66, 133, 244));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No landing page opens here, so the user is back at once.
                        adListener.onAdClicked();
                        adListener.onAdOpened();
                        adListener.onAdClosed();
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        adListener = new AdListener() {
        };
    }
}
