/*
 * Shows a native ad's media view in a frame layout: bindAd takes the view from
 * NativeAd2.getMediaView, attaches it and hands it back through setMediaView, and releaseAd has
 * the ad destroy it and detaches it. A null ad or a null media view leaves the frame unchanged.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.show.NativeAd2;

public class AdViewFrame extends FrameLayout {
    private NativeAd2 adHolder;
    private View currentView;

    public AdViewFrame(Context context) {
        this(context, null);
    }

    protected void bindAd(NativeAd2 nativeAd, ViewGroup.LayoutParams params) {
        if (nativeAd != null) {
            View mediaView = nativeAd.getMediaView();
            if (mediaView != null) {
                // An earlier media view is released first, so at most one is attached.
                if (this.currentView != null) {
                    this.releaseAd();
                }

                this.currentView = mediaView;
                // Without caller params the media view fills the frame.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                this.currentView.setLayoutParams(params);
                this.addView(this.currentView);
                this.adHolder = nativeAd;
                this.adHolder.setMediaView(this.currentView);
            }
        }
    }

    public View getCurrentView() {
        return this.currentView;
    }

    public AdViewFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdViewFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void releaseAd() {
        // Acts only when both fields are set; they are cleared together, so repeated calls do
        // nothing.
        if (this.adHolder != null && this.currentView != null) {
            this.adHolder.destroyMediaView(this.currentView);
            this.adHolder = null;
            this.removeView(this.currentView);
            this.currentView = null;
        }
    }

}
