/*
 * Wraps an AdnProduct for subclasses and defines AdSlot, the image URL-and-size value AdnProduct
 * returns for its icon and images.
 */
package com.elravo.sdk.business.ad;

public class AdProductWrapper {
    protected final AdnProduct product;

    /**
     * Immutable image URL and size.
     */
    public static final class AdSlot {
        public final String url;
        public final int width;
        public final int height;

        public AdSlot(String url, int width, int height) {
            super();
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    public AdProductWrapper(AdnProduct product) {
        super();
        this.product = product;
    }

}
