// Stand-in for the Facebook Audience Network SDK: a plain native ad with a title, body, call to action, icon and cover image.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class NativeAd extends NativeAdBase implements Ad, View.OnClickListener {
    public enum AdCreativeType {
        IMAGE, VIDEO
    }

    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The payload is ignored; the real SDK loads the ad won in that bid.
     */
    public void loadAdFromBid(String bidPayload, MediaCacheFlag flag) {
        loadAd(flag);
    }

    public void loadAd(final MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.noFill) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                loaded = true;
                if (flag == MediaCacheFlag.ALL) {
                    adListener.onMediaDownloaded(NativeAd.this);
                }
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    /** The views passed report clicks; the ad counts as shown once it is bound to them. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickViews) {
        unregisterView();
        if (adIconView != null) {
            adIconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        clickableViews.addAll(clickViews);
        for (View clickView : clickableViews) {
            clickView.setOnClickListener(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    adListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (loaded) {
            adListener.onAdClicked(this);
        }
    }

    public void unregisterView() {
        for (View clickView : clickableViews) {
            clickView.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    public void destroy() {
        unregisterView();
        loaded = false;
    }

    public String getId() {
        return placementId;
    }

    /**
     * This getter and those below return fixed text or sizes, where the real SDK returns the
     * loaded ad's own assets.
     */
    public String getAdHeadline() {
        return "Ad " + placementId;
    }

    public String getAdBodyText() {
        return "Sponsored";
    }

    public String getAdLinkDescription() {
        return "";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdChoicesLinkUrl() {
        return "";
    }

    public Rating getAdStarRating() {
        return null;
    }

    public Image getAdIcon() {
        return new Image(48, 48);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 627);
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    /**
     * Always IMAGE here; the real SDK reports VIDEO for video ads.
     */
    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.IMAGE;
    }
}
