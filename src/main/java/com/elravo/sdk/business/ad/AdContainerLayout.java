/*
 * Shows a native ad's icon view in a frame layout: bindAd attaches the view supplied by a
 * NativeAd2 and hands it back through setIconView, and releaseAd has the ad destroy that view and
 * detaches it. The two fields are set together in bindAd and cleared together in releaseAd, which
 * acts only when both are present.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.show.NativeAd2;

public class AdContainerLayout extends FrameLayout {
    private View currentView;
    private NativeAd2 nativeAd;

    public AdContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdContainerLayout(Context context) {
        this(context, null);
    }

    /**
     * A null ad or a null icon view leaves the layout unchanged. The previous icon is released
     * before the new one is attached.
     */
    protected void bindAd(NativeAd2 nativeAd, ViewGroup.LayoutParams params) {
        if (nativeAd != null) {
            View iconView = nativeAd.getAdIconView();
            if (iconView != null) {
                if (this.currentView != null) {
                    this.releaseAd();
                }

                this.currentView = iconView;
                // Without caller params the icon fills the layout.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                this.currentView.setLayoutParams(params);
                this.addView(this.currentView);
                this.nativeAd = nativeAd;
                // The view is attached before it is handed back to the ad through setIconView.
                this.nativeAd.setIconView(this.currentView);
            }
        }
    }

    public View getCurrentView() {
        return this.currentView;
    }

    public void releaseAd() {
        if (this.nativeAd != null && this.currentView != null) {
            // The ad destroys the icon view before it is removed from the layout; both fields are
            // then cleared, so a second call does nothing.
            this.nativeAd.destroyIconView(this.currentView);
            this.removeView(this.currentView);
            this.nativeAd = null;
            this.currentView = null;
        }
    }

    public void setDefaultBackGround(Drawable background) {
        this.setBackgroundDrawable(background);
    }

}
