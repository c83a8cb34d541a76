// Stand-in for the Google Mobile Ads SDK: a plain native ad with a title, body, call to action, icon and one image.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    /** The platform's own app icon, a picture every device has. */
    static final Uri ICON = Uri.parse("android.resource://android/drawable/sym_def_app_icon");

    final AdListener listener;
    private final String adUnitId;
    private final VideoController videoController = new VideoController();

    NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Sponsored";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(ICON, 192, 100));
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
    }

    public static class Image {
        private final Uri uri;
        private final int width;
        private final int height;

        Image(Uri uri, int width, int height) {
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        public Uri getUri() {
            return uri;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
