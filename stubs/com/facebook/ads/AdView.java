// Stand-in for the Facebook Audience Network SDK: banner view; a loaded banner is a solid coloured view with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout implements Ad {
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;

    /**
     * The placement id is ignored here, unlike the real SDK, where it picks which placement the
     * banner loads.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void disableAutoRefresh() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The bid payload is ignored and a plain load runs, unlike the real SDK, which loads the ad
     * that won the bid.
     */
    public void loadAdFromBid(String bidPayload) {
        loadAd();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.noFill) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setTextColor(Color.WHITE);
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(24, 119, 242));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClicked(AdView.this);
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (adSize.height * getResources().getDisplayMetrics().density)));
                loaded = true;
                adListener.onAdLoaded(AdView.this);
                if (isAttachedToWindow()) {
                    adListener.onLoggingImpression(AdView.this);
                }
            }
        });
    }

    /** The impression is logged when a loaded banner is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && adListener != null) {
            adListener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
    }
}
