/*
 * Callback that places a loaded image into the ad's media view with a fixed scale type.
 */
package com.elravo.adn.ucads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elravo.adn.ucads.nativeres.AdImageView;
import com.elravo.api.net.ImageCallback;

final class NativeImageListener implements ImageCallback {

    final View view;
    final ImageView.ScaleType scaleType;

    NativeImageListener(NativeAd2 nativeAd2, View view, ImageView.ScaleType scaleType) {
        this.view = view;
        this.scaleType = scaleType;
    }

    @Override
    public final void onImageLoaded(String coverUrl, boolean state, Bitmap bitmap) {
        // A recycled bitmap cannot be drawn.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        // The view must be an AdImageView, as getMediaView returns for non-video ads; any other
        // view makes this cast throw ClassCastException. A null bitmap clears the image.
        final AdImageView imgView = (AdImageView) view;
        imgView.setScaleType(scaleType);
        imgView.setImageBitmap(bitmap);
    }
}
