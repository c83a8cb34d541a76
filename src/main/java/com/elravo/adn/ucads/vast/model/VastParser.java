package com.elravo.adn.ucads.vast.model;

import android.graphics.Point;
import android.util.Pair;

import ad.loader.core.AdSdkContext;
import com.elravo.api.a_2;

import java.util.Map;

/**
 * Parses the VAST markup of a fresh ad. On failure the status, code and message are kept for
 * NativeAd2 to copy onto the ad model.
 */
public final class VastParser {
    public int vastStatus;
    public int errorCode;
    public String errorMessage;
    public a_2 parseError;

    public VastParser(AdSdkContext sdkContext, Map<String, Object> sdkParams, String placement) {
    }

    /**
     * The ad's own video size wins over the MediaFile's when both sides are positive.
     */
    public VastAd parse(Point videoSize, String adMarkup) {
        Pair<a_2, VastAd> result = VastAd.parseXml(adMarkup == null ? "" : adMarkup);
        VastAd ad = result.second;
        if (ad == null) {
            parseError = result.first;
            errorCode = parseError.getErrorCode();
            errorMessage = parseError.b();
            vastStatus = errorCode;
            return null;
        }
        if (videoSize != null && videoSize.x > 0 && videoSize.y > 0) {
            ad.videoSize = videoSize;
        }
        vastStatus = ad.vastStatus;
        return ad;
    }
}
