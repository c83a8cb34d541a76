/*
 * Applies a loaded icon bitmap to its view, replacing the view's layout params with FrameLayout
 * ones at the slot's width and height and stretching the image with FIT_XY. It then makes the view
 * open the stored click URL when the load succeeded, or removes any click handler when it failed.
 */
package com.elravo.adn.ucads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elravo.api.net.ImageCallback;

final class SizedImageCallback implements ImageCallback {
    final View view;
    final int width;
    final int height;
    final String url;

    SizedImageCallback(NativeAd2 ad, View view, int width, int height, String url) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    @Override
    public void onImageLoaded(String url, boolean success, final Bitmap bitmap) {
        // Only a recycled bitmap is ignored; a null bitmap still resizes the view and clears its
        // image.
        if (bitmap == null || !bitmap.isRecycled()) {
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);

            if (success) {
                view.setOnClickListener(new ImageClickListener(this));
            } else {
                view.setOnClickListener(null);
            }
        }
    }
}
