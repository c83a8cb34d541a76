/*
 * Carries one ad request's HTTP request and slot identifiers, plus the resultType, isPreload and
 * fromCache flags that steer AdLoader2. Instances come only from Builder, whose fields are copied
 * once at build time.
 */
package com.elravo.adn.ucads;

import com.elravo.sdk.common.net.request.Request;

public final class AdRequest2 {
    public Request request;
    public String slotKey;
    public String placement;
    public String adn;
    public int advId;
    /**
     * 2 routes results to the price callback in AdLoader2; the default 1 goes to onAdLoaded and
     * onAdError.
     */
    int resultType = 1;
    boolean isPreload;
    /**
     * Gates loadLocalCache and sets localCacheEnabled on built native ads.
     */
    boolean fromCache;

    private AdRequest2(Builder builder) {
        slotKey = builder.slotKey;
        placement = builder.placement;
        advId = builder.advId;
        adn = builder.adn;
        request = builder.request;
        isPreload = builder.isPreload;
        fromCache = builder.fromCache;
        resultType = builder.resultType;
    }

    /**
     * Builder for {@link AdRequest2}.
     */
    public static final class Builder {
        /**
         * The builder fields are package-private with no setters, so only code in this package can
         * fill them before build.
         */
        String slotKey;
        String placement;
        int advId;
        String adn;
        Request request;
        boolean isPreload;
        boolean fromCache;
        int resultType = 1;

        /**
         * Constructs new instance of {@code Builder}.
         */
        public Builder() {
        }

        /**
         * Creates the request from provided builder parameters.
         */
        public final AdRequest2 build() {
            return new AdRequest2(this);
        }

    }
}
