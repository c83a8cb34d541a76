// Stand-in for the Facebook Audience Network SDK: rewarded video; showing it reports the impression, completion, then closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    /**
     * Unlike the real SDK, this stub ignores the placement id.
     */
    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The payload is ignored; the real SDK loads the ad won in that bid.
     */
    public void loadAdFromBid(String bidPayload, boolean withRewardData) {
        loadAd(withRewardData);
    }

    public void loadAd(boolean withRewardData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.noFill) {
                    adListener.onError(RewardedVideoAd.this, AdError.NO_FILL);
                    return;
                }
                loaded = true;
                adListener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    /** An ad shows once; the video is taken as watched to the end. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onLoggingImpression(RewardedVideoAd.this);
                adListener.onRewardedVideoCompleted();
                adListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
