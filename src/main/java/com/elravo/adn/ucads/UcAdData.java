/*
 * Presents one parsed ad as typed getters and a few setters over the integer-keyed extras store
 * inherited from UcAdItem. Each getter reads one key and passes its own fallback, such as "",
 * null, false or -1.0, for a key that was never written. The subclass UcNativeAdData writes most
 * of the keys read here while it parses a response. Several getters are aliases of others, and a
 * group at the end returns fixed empty values.
 */
package com.elravo.adn.ucads;

import android.graphics.Point;

import java.util.List;

import org.json.JSONObject;

import app.util.StringUtils;

import com.elravo.sdk.business.ad.AdProductWrapper.AdSlot;

public class UcAdData extends UcAdItem {
    public UcAdData(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * True only when key 4046 holds exactly 1; UcNativeAdData writes that 1 once adm parses as
     * JSON containing a native object, and the -1 fallback covers ads that never got that far.
     */
    public final boolean hasNativeBody() {
        if (extras.get(4046,-1) == 1)
            return true;
        return false;
    }

    // Returns the video URL
    public final String getVideoUrl() {
        return extras.get(4011,"");
    }

    public final String getClickUrl() {
        return extras.get(4013,"");
    }

    // Returns the icon
    public final AdSlot getIconImage() {
        // Null when no image asset with ext type 501 was parsed; the subclass scales this slot's
        // width and height by screen density.
        return extras.get(4012,null);
    }

    public final boolean isAutoPlay() {
        return extras.get(4024,false);
    }

    public final boolean isPersonalized() {
        return extras.get(4047,false);
    }

    // Visible unless set otherwise
    public final boolean isVisible() {
        return extras.get(4034,true);
    }

    public final JSONObject getMoatTag() {
        return extras.get(4035,null);
    }

    public final String getVastXml() {
        return extras.get(4041,"");
    }

    public final String getAdMarkup() {
        return extras.get(4033,"");
    }

    public final void  clearAdMarkup() {
        // Overwrites the markup with "" instead of dropping the key, so getAdMarkup afterwards
        // returns "", the same as for an ad that never had markup.
        extras.put(4033,"");
    }

    public final String getRating() {
        return extras.get(4005,"");
    }

    public final String getRawJson() {
        return extras.get(4039,"");
    }

    public final double getStarRating() {
        // -1.0 means no rating was stored; the subclass writes a random value only for ads whose
        // adm still holds native JSON, which leaves out video ads whose adm was moved aside.
        return extras.get(4001,-1.0);
    }

    public final Point getVideoSize() {
        // Width and height are read separately with 0 fallbacks: a video_w of 640 with no positive
        // video_h yields (640, 0).
        return new Point(extras.get(4031,0),extras.get(4032,0));
    }
    public final AdSlot getLogo(){
        return extras.get(4004,null);
    }
    public final List<AdSlot> getImages(){
        List<AdSlot> adSlots = extras.get(4006,null);
        // An empty list is reported as null so callers test one case; getImageUrl relies on this
        // to read element 0 without a size check.
        return adSlots == null ||  adSlots.isEmpty() ? null : adSlots;
    }

    public final void setVisible(boolean visible) {
        extras.put(4034,visible);
    }


    public final void setTitle(String title) {
        // Null or empty input returns early and keeps the parsed title; the landing URL and
        // description setters use the same guard.
        if (StringUtils.isNullOrEmpty(title)) {
            return;
        }
        extras.put(4002,title);
    }

    public final void setLandingUrl(String landingUrl) {
        if (StringUtils.isNullOrEmpty(landingUrl)) {
            return;
        }
        extras.put(2004,landingUrl);
    }

    public final void setDescription(String description) {
        if (StringUtils.isNullOrEmpty(description)) {
            return;
        }
        extras.put(4003,description);
    }

    /** An ad is usable with a parsed native body or as a video. */
    public final boolean isValid() {
        return hasNativeBody() || isVideo();
    }

    public final JSONObject getVerificationInfo() {
        return getMoatTag();
    }

    public final String getCtaText() {
        // The call-to-action text is the value stored as rating, which the subclass takes from the
        // data asset whose ext type is 12.
        return getRating();
    }

    public final String getImageUrl() {
        List<AdSlot> images = getImages();
        // Two parsed images give the first one's url; no images, or an empty list, give "".
        return images == null ? "" : images.get(0).url;
    }

    public final int getWidth() {
        // Only the video width is reported, so this is 0 for an ad without a positive video_w.
        return getVideoSize().x;
    }

    public final boolean hasVast() {
        return isVideo();
    }

    /** The asset's receive time; the product keeps it under its time key. */
    public final long getAssetVersion() {
        return getShdRvTime();
    }

    // The ad responses carry no duration, coupon, comment, app, package, feedback or barcode
    // fields; these report the empty value (the VAST duration lives in UcAdModel).
    public final long getVideoDuration() {
        return 0L;
    }

    public final String getOrderCoupon() {
        return "";
    }

    public final int getCommentCount() {
        return 0;
    }

    public final boolean hasTxApp() {
        return false;
    }

    public final long getPackageSize() {
        return 0L;
    }

    public final String getExposureFeedback() {
        return "";
    }


    public final boolean hasBarcode() {
        return false;
    }
}
