/*
 * Adapts a native ad to the adn.base.NativeAd2 interface used by the show layer. It creates fresh
 * views for the icon, choices and media, and hands binding, image loading and show reporting to
 * the wrapped ad. Bitmaps, the player and click listeners are freed when views are destroyed or
 * unregistered. getMediaView returns a video view or an image view depending on whether the ad is
 * a video, and the matching destroyMediaView branch cleans up each kind.
 */
package com.elravo.adn.ucads;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.Logger;

import com.elravo.adn.ucads.video.VideoAdView;
import com.elravo.adn.ucads.video.ViewConfig;

import java.util.List;

public final class NativeAdWrapper implements adn.base.NativeAd2 {

    private Context context;
    private com.elravo.adn.ucads.NativeAd2 nativeAd;

    public NativeAdWrapper(Context applicationContext, com.elravo.adn.ucads.NativeAd2 nativeAd2) {
        this.context = applicationContext;
        this.nativeAd = nativeAd2;
    }

    @Override
    public final boolean calculateFriendlyObstructions(View view) {
        return nativeAd.registerObstructions(view);
    }

    @Override
    public final ViewGroup getAdContainer(boolean isVideo) {
        // No container is provided for either media kind.
        return null;
    }

    @Override
    public final void destroyAdIconView(View view) {
        // Icons that are not ImageViews are left untouched.
        if (view instanceof ImageView) {
            ImageView icon = (ImageView) view;
            icon.setImageBitmap(null);
        }
    }

    @Override
    public final void destroyMediaView(View view) {
        // AdImageView is tested first, so image media only lose their bitmap, while video views
        // release the player and drop their event listeners.
        if (view instanceof com.elravo.adn.ucads.nativeres.AdImageView) {
            ImageView image = (ImageView) view;
            image.setImageBitmap(null);
        } else if (view instanceof VideoAdView) {
            VideoAdView videoAdView = (VideoAdView) view;
            Logger.log("destroy player");
            videoAdView.playerController.release();
            videoAdView.eventListeners.clear();
        }
    }

    @Override
    public final View getAdChoicesView() {
        // Each call returns a new empty ImageView, which the ad fills through
        // setNativeAdToChoiceView or setNativeAdToAdIconView.
        return new ImageView(this.context);
    }

    @Override
    public final View getAdIconView() {
        return new ImageView(this.context);
    }

    @Override
    public final View getMediaView() {
        ViewConfig viewConfig = new ViewConfig();
        if (nativeAd.isVideoAd()) {
            // VAST version -1 leaves the ViewConfig mute default in place; 1 mutes, and any other
            // version unmutes.
            if (nativeAd.getAdData().getVastVersion() != -1) {
                viewConfig.muted = nativeAd.getAdData().getVastVersion() == 1;
            }
            int width = 0;
            int height = 0;
            // Without a parsed VAST model, the size stays 0 by 0.
            if (nativeAd.getAdData().vastModel != null) {
                Point size = nativeAd.getAdData().vastModel.videoSize;
                width = size.x;
                height = size.y;
            }
            // The player timeout applies only when the cover is shown; otherwise -1 is passed.
            long timeout = viewConfig.showCover ? nativeAd.getAdData().playerTimeout : -1;
            return new VideoAdView(context, width, height, nativeAd.completed, viewConfig, timeout, nativeAd.getAdData().playerType);
        } else {
            return new com.elravo.adn.ucads.nativeres.AdImageView(this.context);
        }
    }

    @Override
    public final boolean isReady() {
        // Ready once the ad's media (images or video) has loaded.
        return nativeAd.getAdData().mediaReady;
    }

    @Override
    public final void registerViewForInteraction(ViewGroup group, View... views) {
        nativeAd.bindViews(group, views);
    }

    @Override
    public final void setNativeAdToAdIconView(View view) {
        nativeAd.loadImageInto(view);
    }

    @Override
    public final void setNativeAdToChoiceView(View view) {
        nativeAd.loadImage(view);
    }

    @Override
    public final void setNativeAdToMediaView(View view) {
        nativeAd.loadCover(view);
    }

    @Override
    public final void showFromSdk() {
        nativeAd.onAdShown();
    }

    @Override
    public final void unregister() {
        // Listeners are removed and the list is set to null, so a second call finds nothing to do.
        List<View> clickViews = nativeAd.clickableViews;
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
            nativeAd.clickableViews = null;
        }
    }


}
