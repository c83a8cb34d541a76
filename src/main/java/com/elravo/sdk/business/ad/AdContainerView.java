/*
 * Hosts a caller-supplied custom view for a native ad, plus a NativeAdView2 holding the ad's
 * choices view in a corner chosen from the ad data. setCustomView must be called before
 * setNativeAd, which picks the target group (the ad's own container, added once and cached, or
 * this view), attaches both views there and records that group as the container getAdContainer
 * returns. While an ad is set, every draw calls updateObstructions on it.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.show.NativeAd2;

public class AdContainerView extends FrameLayout {
    private String lastKey;
    private ViewGroup innerContainer;
    private NativeAd2 nativeAd = null;
    private View previousCustomView;
    private NativeAdView2 nativeAdView;
    private View customView;
    private ViewGroup adContainer;

    public AdContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdContainerView(Context context) {
        super(context);
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first ad that supplies a container fixes innerContainer for the life of this view; while
     * ads return null, this view is used and the lookup is repeated on the next call.
     */
    private ViewGroup obtainContainer(NativeAd2 nativeAd) {
        if (this.innerContainer == null) {
            ViewGroup container = nativeAd.getContainer();
            if (container != null) {
                this.innerContainer = container;
                this.addView(this.innerContainer);
                return this.innerContainer;
            }

            return this;
        }

        return this.innerContainer;
    }

    /**
     * Position 0 maps to 51, 2 to 85, 3 to 83, and anything else, including 1, to 53.
     */
    private int toGravity(int position) {
        int gravity = 53;
        switch(position) {
            case 0: {
                gravity = 51;
                break;
            }
            case 2: {
                gravity = 85;
                break;
            }
            case 3: {
                gravity = 83;
                break;
            }
        }

        return gravity;
    }

    /**
     * A false ready flag bypasses the inner container and targets this view directly.
     */
    public ViewGroup resolveContainer(NativeAd2 nativeAd, boolean ready) {
        return ready ? this.obtainContainer(nativeAd) : this;
    }

    public ViewGroup getAdContainer() {
        return this.adContainer;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.nativeAd != null) {
            this.nativeAd.updateObstructions(this);
        }

    }

    /**
     * The replaced view is kept so setNativeAd can remove it from the ad container when the new
     * one is attached.
     */
    public void setCustomView(View view) {
        previousCustomView = customView;
        customView = view;
    }

    protected void setNativeAd(NativeAd2 nativeAd) {
        if (this.customView != null && nativeAd != null) {
            this.nativeAd = nativeAd;
            // FrameLayout skips onDraw by default; enabling drawing lets onDraw run and update
            // obstructions.
            this.setWillNotDraw(false);
            // Adn name "u" with self-render true gives the key "utrue". A key that differs from
            // the last one detaches the custom view so it is re-added for the new ad.
            String key = new StringBuilder().append(nativeAd.getAdData().getAdnName()).append(nativeAd.getAdData().isSelfRender()).toString();
            if (this.customView.getParent() != null && !key.equals(this.lastKey)) {
                ((ViewGroup) this.customView.getParent()).removeView(this.customView);
            }

            // checkReady passes innerContainer, which is still null before any container has been
            // obtained.
            this.adContainer = this.resolveContainer(nativeAd, this.checkReady(nativeAd));
            // With the same key and the custom view still attached, this block is skipped and only
            // visibility and lastKey change; otherwise the custom view is attached and the choices
            // holder is rebuilt.
            if (this.customView.getParent() == null) {
                if (this.previousCustomView != null) {
                    this.adContainer.removeView(this.previousCustomView);
                    this.previousCustomView = null;
                }

                this.adContainer.addView(this.customView);
                this.adContainer.removeView(this.nativeAdView);
                this.nativeAdView = new NativeAdView2(this.getContext());
                this.nativeAdView.setNativeAd(nativeAd);
                // Extras key 529 falls back to 1, which toGravity turns into 53.
                int position = nativeAd.getAdData().extras.get(529, 1).intValue();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = this.toGravity(position);
                this.adContainer.addView(this.nativeAdView, params);
            }

            this.adContainer.setVisibility(View.VISIBLE);
            this.lastKey = key;
        }
    }

    public boolean checkReady(NativeAd2 nativeAd) {
        return nativeAd.hideGroup(this.innerContainer);
    }

}
