package com.elravo.sdk.common.net.request;

import ad.loader.core.AdSdkContext;

/**
 * The feature query parameter of ad requests: which features the body uses.
 */
public final class RequestFeatures {

    /**
     * Ad request bodies go plain: the SDK key is not available in this build.
     */
    public static boolean shouldEncrypt(AdSdkContext context) {
        return false;
    }

    /**
     * "enc=1" when the body is encrypted, "lmt=1" when the ad id must not be used; "" for neither.
     */
    public static String buildFeatureParams(boolean encrypted, boolean limitAdId) {
        StringBuilder sb = new StringBuilder();
        if (encrypted) {
            sb.append("enc=1");
        }
        if (limitAdId) {
            sb.append(sb.length() > 0 ? "&" : "").append("lmt=1");
        }
        return sb.toString();
    }

    public static String appendParams(String url, String params) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + params;
    }
}
