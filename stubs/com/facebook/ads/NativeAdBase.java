// Stand-in for the Facebook Audience Network SDK: native ad asset types.
package com.facebook.ads;

public abstract class NativeAdBase {
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** A star rating (the stand-in's ads carry none). */
    public abstract static class Rating {
        public abstract double getValue();
    }
}
