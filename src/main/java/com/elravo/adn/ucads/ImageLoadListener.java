/*
 * Callback that puts a loaded bitmap into an ImageView with a fixed scale type, logging the load
 * state and URL.
 */
package com.elravo.adn.ucads;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.Logger;

import com.elravo.api.net.ImageCallback;

final class ImageLoadListener implements ImageCallback {

    final ImageView imageView;
    final ImageView.ScaleType scaleType;

    ImageLoadListener(NativeAd2 nativeAd2, ImageView imageView, ImageView.ScaleType scaleType) {
        this.imageView = imageView;
        this.scaleType = scaleType;
    }

    @Override
    public final void onImageLoaded(String coverUrl, boolean state, Bitmap bitmap) {
        Logger.log("UcNativeAd", "onImageFinish state = " + state + ", coverUrl = " + coverUrl);
        // A recycled bitmap cannot be drawn.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        // A null bitmap still passes the check and clears the image, and the state flag is only
        // logged, so a failed load is not handled differently.
        imageView.setScaleType(scaleType);
        imageView.setImageBitmap(bitmap);
    }
}
