package com.elravo.adn.ucads;

import android.graphics.Point;

import java.util.List;

import org.json.JSONObject;

import app.util.StringUtils;

import com.elravo.sdk.business.ad.AdSlot;

/**
 * Typed view over the values stored in extras; UcNativeAdData fills most of these keys while
 * parsing.
 */
public class UcAdData extends UcAdItem {
    public UcAdData(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Only the value 1 under key 4046 counts. UcNativeAdData writes that 1 once adm parses and
     * contains a "native" object.
     */
    public final boolean canOpenDeeplink() {
        if (extras.a(4046,-1) == 1)
            return true;
        return false;
    }

    // Returns the video URL
    public final String getVideoUrl() {
        return extras.a(4011,"");
    }

    public final String getClickUrl() {
        return extras.a(4013,"");
    }

    // Returns the icon
    public final AdSlot getIconImage() {
        return extras.a(4012,null);
    }

    public final boolean isAutoPlay() {
        return extras.a(4024,false);
    }

    public final boolean isPersonalized() {
        return extras.a(4047,false);
    }

    // Visible unless set otherwise
    public final boolean isVisible() {
        return extras.a(4034,true);
    }

    public final JSONObject getMoatTag() {
        return extras.a(4035,null);
    }

    public final String getVastXml() {
        return extras.a(4041,"");
    }

    public final String getAdMarkup() {
        return extras.a(4033,"");
    }

    /**
     * Key 4033 holds the video adm that UcNativeAdData stores. Writing "" here empties what
     * getAdMarkup returns.
     */
    public final void  clearAdMarkup() {
        extras.b(4033,"");
    }

    public final String getRating() {
        return extras.a(4005,"");
    }

    public final String getRawJson() {
        return extras.a(4039,"");
    }

    public final double getStarRating() {
        return extras.a(4001,-1.0);
    }

    public final Point getVideoSize() {
        // UcNativeAdData writes 4031 only for a positive width, and writes 4032 only when both
        // width and height are positive.
        return new Point(extras.a(4031,0),extras.a(4032,0));
    }
    public final AdSlot getLogo(){
        return extras.a(4004,null);
    }
    public final List<AdSlot> getImages(){
        List<AdSlot> adSlots = extras.a(4006,null);
        // An empty list is reported as null, so callers only need to test for null.
        return adSlots == null ||  adSlots.isEmpty() ? null : adSlots;
    }

    public final void setVisible(boolean visible) {
        extras.b(4034,visible);
    }


    public final void decodeUrls(String encodedClickParam) {
        // Null or empty input returns before writing, so any earlier value under 4002 stays.
        if (StringUtils.isNullOrEmpty(encodedClickParam)) {
            return;
        }
        extras.b(4002,encodedClickParam);
    }

    public final void createShowRecord(String voiceParams) {
        if (StringUtils.isNullOrEmpty(voiceParams)) {
            return;
        }
        extras.b(2004,voiceParams);
    }

    public final void createClickRecord(String voiceParams) {
        if (StringUtils.isNullOrEmpty(voiceParams)) {
            return;
        }
        extras.b(4003,voiceParams);
    }
}
