/*
 * Parses one ad's JSON object into an ExtraStore keyed by numbers and exposes typed getters over
 * it, each with its own default for an absent key. The constructor fills the base fields, then
 * calls the onParseExtras hook that subclasses override, then stores the bid id, so a hook can
 * already read base values such as the cover URL. buildShowTrackers and buildClickTrackers turn
 * the stored tracking URLs into TrackTask records. Each record is stamped through createAdRecord
 * with the ad id, asid, DSP name, search id, deep-link flag and ulink id.
 */
package com.elravo.adn.ucads;

import android.text.TextUtils;

import sdk.ads.core.util.ExtraStore;
import sdk.ads.lib.util.JsTagCodec;
import app.util.PackageUtil;
import app.util.CryptoUtils;
import app.util.StringUtils;

import com.elravo.adn.ucads.track.TrackTask;
import com.elravo.sdk.business.ad.AdProductWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UcAdItem {

    /**
     * Holds every parsed value; getters read it with a default, so a key that was never put reads
     * back as that default.
     */
    protected final ExtraStore extras = new ExtraStore();

    protected UcAdItem(JSONObject jsonObject) {
        applyBaseFields(jsonObject);
        // Runs inside the superclass constructor, so an override sees the base fields but not the
        // subclass's own initialized instance fields.
        onParseExtras(jsonObject);
        // AdLoader2 stamps the response's bidid on every ORTB bid.
        extras.put(2017, jsonObject.optString("bidid", ""));
    }

    protected void onParseExtras(JSONObject jsonObject) {
    }

    /**
     * True only when a scheme URL is present and the app named by pkg_name is installed; the
     * result becomes typeFlag on every tracking record.
     */
    private boolean canOpenDeeplink() {
        return !StringUtils.isNullOrEmpty(getSchemeUrl()) && PackageUtil.isPackageInstalled(getPkgName());
    }


    /**
     * A non-empty click_tracurl replaces the clicks_urls list, and the charge-log URLs under key
     * 4043 are then appended. Example: an empty click_tracurl, two clicks_urls entries and the one
     * charge-log URL give three tasks, with the last typed 1 for direct download or 4 otherwise.
     */
    public final List<TrackTask> buildClickTrackers(String asid) {
        List<TrackTask> tracks = new ArrayList<>();
        String clickTrackUrl = getClickTrackUrl();
        if (StringUtils.isNullOrEmpty(clickTrackUrl)) {
            List<String> clickRecords = getClickTrackUrls();
            for (String clickTrackRecord : clickRecords) {
                TrackTask clickTrack = createClickRecord(asid);
                clickTrack.url = clickTrackRecord;
                tracks.add(clickTrack);
            }
        } else {
            TrackTask clickTrack = createClickRecord(asid);
            clickTrack.url = clickTrackUrl;
            tracks.add(clickTrack);
        }

        // Null only if an overriding buildClickUrls returned null; otherwise applyBaseFields has
        // stored a list here.
        List<String> clickUrls = extras.get(4043, null);
        if (clickUrls != null) {
            for (String clickTrackRecord : clickUrls) {
                TrackTask clickTrack = createClickRecord(asid);
                clickTrack.url = clickTrackRecord;
                clickTrack.type = (isDirectDownload()? 1: 4);
                tracks.add(clickTrack);
            }
        }
        return tracks;
    }

    /**
     * Mirrors buildClickTrackers with imp_tracurl, imp_urls and the key 4042 list. Show records
     * take mode 1 or 3 from the track type, and the charge-log entries then override it with 1 or
     * 4.
     */
    public final List<TrackTask> buildShowTrackers(String asid) {
        List<TrackTask> tracks = new ArrayList<>();
        String impTrackUrl = getImpTrackUrl();
        if (StringUtils.isNullOrEmpty(impTrackUrl)) {
            List<String> impTrackUrls = getImpTrackUrls();
            for (String impTrackRecord : impTrackUrls) {
                TrackTask impTrack = createShowRecord(asid);
                impTrack.url = impTrackRecord;
                tracks.add(impTrack);
            }
        } else {
            TrackTask impTrack = createShowRecord(asid);
            impTrack.url = impTrackUrl;
            tracks.add(impTrack);
        }

        List<String> impUrls = extras.get(4042, null);
        if (impUrls != null) {
            for (String impUrl : impUrls) {
                TrackTask impTrack = createShowRecord(asid);
                impTrack.url = impUrl;
                impTrack.type = (isDirectDownload()? 1: 4);
                tracks.add(impTrack);
            }
        }
        return tracks;
    }

    /**
     * Reads fieldName from each array element's object, giving "" where the field is missing; a
     * null array yields an empty list.
     */
    private static List<String> parseUrlArray(JSONArray jsonArray, String fieldName) {
        List<String> urls = new ArrayList<>();
        if (jsonArray == null) {
            return urls;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            urls.add(jsonArray.optJSONObject(i).optString(fieldName));
        }
        return urls;
    }

    public final boolean isDirectDownload() {
        // An absent key reads as -1, so this is false unless some writer stores exactly 2.
        return extras.get(4044, -1) == 2;
    }

    public List<String> getImpTrackUrls() {
        // Key 2010 holds either a JSONArray, as applyBaseFields stores it, or a
        // semicolon-separated string of URL-encoded URLs; anything else, including null, gives an
        // empty list.
        Object impUrls = extras.get(2010, null);
        if (impUrls instanceof String) {
            return decodeUrls((String)impUrls);
        }
        return parseUrlArray((impUrls instanceof JSONArray)? (JSONArray)impUrls: null, "imp_tracurl");
    }

    public List<String> getClickTrackUrls() {
        Object clickUrls = extras.get(2011, null);
        if (clickUrls instanceof String) {
            return decodeUrls((String)clickUrls);
        }
        return parseUrlArray((clickUrls instanceof JSONArray)? (JSONArray)clickUrls: null, "clicks_url");
    }

    /**
     * Stores each base field under its own key, with a fallback for a missing JSON field. The
     * numeric defaults here (0 for track_type, start_time, end_time and sdk_ad_style_id) are what
     * later getters see, not their own -1 defaults.
     */
    protected void applyBaseFields(JSONObject jsonItem) {
        extras.put(2001, jsonItem.optString("id", ""));
        extras.put(2002, jsonItem.optString("ulink_id", ""));
        extras.put(2016, jsonItem.optString("search_id", ""));
        extras.put(4002, jsonItem.optString("title", ""));
        extras.put(2004, jsonItem.optString("landingpage_url", ""));
        extras.put(2005, jsonItem.optString("imp_tracurl", ""));
        extras.put(2014, jsonItem.optInt("track_type", 0));
        extras.put(2006, jsonItem.optString("click_tracurl", ""));
        extras.put(2007, jsonItem.optInt("sdk_ad_style_id", 0));
        extras.put(2008, jsonItem.optString("ad_type_id", ""));
        extras.put(2003, jsonItem.optString("cover_url", ""));
        extras.put(2010, jsonItem.optJSONArray("imp_urls"));
        extras.put(2011, jsonItem.optJSONArray("clicks_urls"));
        extras.put(2012, jsonItem.optString("dsp_id"));
        extras.put(2015, jsonItem.optString("dsp_name"));
        extras.put(2013, jsonItem.optInt("pos_id"));

        extras.put(4009, jsonItem.optString("scheme_url", ""));
        extras.put(4010, jsonItem.optString("pkg_name", ""));
        extras.put(4007, jsonItem.optString("is_jstag", ""));
        extras.put(4014, jsonItem.optLong("start_time"));
        extras.put(4015, jsonItem.optLong("end_time"));
        extras.put(4022, jsonItem.optLong("show_time"));
        extras.put(4038, jsonItem.optInt("is_pd"));

        extras.put(4003, jsonItem.optString("description", ""));
        extras.put(4036, jsonItem.optInt("industry1", -1));
        extras.put(4037, jsonItem.optInt("industry2", -1));

        // The base builders ignore their argument, so null is passed; each list holds the single
        // charge-log URL.
        extras.put(4042, buildImpUrls(null));
        extras.put(4043, buildClickUrls(null));

        // A missing screen_num leaves key 4016 unset, so getScreenNum returns "", and false is
        // recorded under 4017 instead; channel works the same way with 4018 and 4019.
        if (jsonItem.has("screen_num")) {
            extras.put(4016, jsonItem.optString("screen_num"));
        } else {
            extras.put(4017, Boolean.FALSE);
        }

        if (jsonItem.has("channel")) {
            extras.put(4018, jsonItem.optString("channel"));
        } else {
            extras.put(4019, Boolean.FALSE);
        }

        String encryptPrice = jsonItem.optString("price");
        // The price arrives encrypted and is stored as the decrypted double.
        extras.put(4029, CryptoUtils.decryptToDouble(encryptPrice));
        // One timestamp serves both the stored receive time and the jstag placeholder, so they
        // agree when shd_rv_time is absent. For example, at parse time 5000 both key 4040 and each
        // "[timestamp]" in the tag become 5000.
        long parseTime = System.currentTimeMillis();
        extras.put(4040, jsonItem.optLong("shd_rv_time", parseTime));

        extras.put(4047, jsonItem.optBoolean("shd_pfl", false));

        byte[] jstagBytes = JsTagCodec.decodeBytes(jsonItem.optString("jstag", ""));


        String jstag;
        // When decodeBytes returns null, key 4008 gets an empty string.
        if (jstagBytes != null) {
            // Decodes with the platform charset, which is UTF-8 on Android, and replaces every
            // "[timestamp]" occurrence.
            jstag = new String(jstagBytes).replace("[timestamp]", "" + jsonItem.optLong("shd_rv_time", parseTime));
        } else {
            jstag = "";
        }
        extras.put(4008, jstag);

    }

    /**
     * Ignores jsonItem and returns a fresh one-element list with the configured charge-log URL,
     * which buildShowTrackers sends after the impression trackers.
     */
    protected List<String> buildImpUrls(JSONObject jsonItem) {
        List<String> urls = new ArrayList<>();

        String reportUrl = AdConfig2.getChargeLogUrl();
        urls.add(reportUrl);

        return urls;
    }

    /**
     * Same as buildImpUrls, but the list is used for clicks.
     */
    protected List<String> buildClickUrls(JSONObject jsonItem) {
        List<String> urls = new ArrayList<>();
        String reportUrl = AdConfig2.getChargeLogUrl();
        urls.add(reportUrl);
        return urls;
    }

    /**
     * Splits on ";" and URL-decodes each piece as UTF-8, so "%2F" becomes "/" and "+" becomes a
     * space. UTF-8 is always supported, so the catch never drops an entry.
     */
    private static List<String> decodeUrls(String encodedUrls) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(encodedUrls)) {
            return urls;
        }
        String[] encodedUrlArray = StringUtils.splitString(encodedUrls, ";");
        for (String encodedUrl : encodedUrlArray) {
            try {
                urls.add(URLDecoder.decode(encodedUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {}
        }
        return urls;
    }

    public final long getStartTime() {
        return extras.get(4014, -1L);
    }

    /**
     * A missing end_time was stored as 0, not -1; UcAdModel.getEndTimeMillis treats any value at
     * or below 0 as no end time.
     */
    public final long getEndTime() {
        return extras.get(4015, -1L);
    }

    public final String getDescription() {
        return extras.get(4003, "");
    }

    public final String getScreenNum() {
        return extras.get(4016, "");
    }

    public final String getChannel() {
        return extras.get(4018, "");
    }

    public final int getIndustry1() {
        return extras.get(4036, -1);
    }

    public final int getIndustry2() {
        return extras.get(4037, -1);
    }

    /**
     * Key 4030 is written by subclass parsing; reads false when absent.
     */
    public final boolean isVideo() {
        return extras.get(4030, false);
    }

    public final long getShdRvTime() {
        return extras.get(4040, -1L);
    }

    public final long getShowTime() {
        return extras.get(4022, -1L);
    }

    /**
     * Fills the fields shared by show and click records; callers then set logType, type and url.
     */
    public final TrackTask createAdRecord(String asid) {
        TrackTask trackRecord = new TrackTask();
        trackRecord.id = getId();
        trackRecord.asid = asid;
        trackRecord.dspName = getDspName();
        trackRecord.searchId = getSearchId();
        trackRecord.typeFlag = canOpenDeeplink();
        trackRecord.ulinkId = getUlinkId();
        return trackRecord;
    }

    /**
     * Track type 0 gives mode 1, 1 gives mode 3 (mode 2 for clicks). Other values leave type
     * at its TrackTask default.
     */
    private TrackTask createShowRecord(String asid) {
        TrackTask trackRecord = createAdRecord(asid);
        trackRecord.logType = "show";
        if (getTrackType() == 0) {
            trackRecord.type = 1;
        } else if (getTrackType() == 1){
            trackRecord.type = 3;
        }
        return trackRecord;
    }

    private TrackTask createClickRecord(String asid) {
        TrackTask trackRecord = createAdRecord(asid);
        // A missing track_type was stored as 0, so an ad without it gets mode 1.
        trackRecord.logType = "click";

        if (getTrackType() == 0) {
            trackRecord.type = 1;
        } else if (getTrackType() == 1){
            trackRecord.type = 2;
        }
        return trackRecord;
    }

    public final String getTitle() {
        return extras.get(4002, "");
    }

    public final String getLandingUrl() {
        return extras.get(2004, "");
    }

    public final String getImpTrackUrl() {
        return extras.get(2005, "");
    }

    public final int getTrackType() {
        return extras.get(2014, -1);
    }

    public final String getClickTrackUrl() {
        return extras.get(2006, "");
    }

    public final String getUlinkId() {
        return extras.get(2002, "");
    }

    public final String getSearchId() {
        return extras.get(2016, "");
    }

    public final String getId() {
        return extras.get(2001, "");
    }

    public final String getDspId() {
        return extras.get(2012, "");
    }

    public final String getDspName() {
        return extras.get(2015, "");
    }

    public final int getSdkAdStyleId() {
        return extras.get(2007, -1);
    }

    public final String getCoverUrl() {
        return extras.get(2003, "");
    }

    public final String getPkgName() {
        return extras.get(4010, "");
    }

    public final String getSchemeUrl() {
        return extras.get(4009, "");
    }

    public final String getExtraField() {
        return extras.get(4045, "");
    }

    public final String getIsJsTag() {
        return extras.get(4007, "");
    }

    public final String getJsTag() {
        return extras.get(4008, "");
    }

    public final int getPosId() {
        return extras.get(2013, -1);
    }

    /**
     * Reads -1.0 only when nothing is stored under 4029.
     */
    public final double getPrice() {
        return extras.get(4029, -1.0D);
    }

    public final String getBidId() {
        return extras.get(2017, "");
    }

    /** The responses carry no bid extra. */
    public final String getBidExtra() {
        return "";
    }

    public final String getAdvertiserName() {
        return getDspName();
    }

    public final String getSource() {
        return getDspId();
    }

    public final String getAdChoiceIconUrl() {
        // Key 4012 holds an AdSlot when subclass parsing sets it; returns "" when absent.
        AdProductWrapper.AdSlot icon = extras.get(4012, null);
        return icon == null ? "" : icon.url;
    }

    public final int getIconWidth() {
        // Returns 0 when no icon slot is stored; an icon taken from icon_url carries -1 for both
        // width and height.
        AdProductWrapper.AdSlot logo = extras.get(4004, null);
        return logo == null ? 0 : logo.width;
    }

    public final int getIconHeight() {
        AdProductWrapper.AdSlot logo = extras.get(4004, null);
        return logo == null ? 0 : logo.height;
    }

    /** Width x height of the first image, "" without images. */
    public final String getImageSize() {
        List<AdProductWrapper.AdSlot> images = extras.get(4006, null);
        return images == null || images.isEmpty() ? "" : images.get(0).width + "x" + images.get(0).height;
    }

    // The ad responses carry no brand, canvas, colour, sku, tracking-info, bitrate, feature, pdl
    // or call-to-action type fields; these report the empty value.
    public final String getBrand() {
        return "";
    }

    public final String getCanvasSize() {
        return "";
    }

    public final String getCtaTextColor() {
        return "";
    }

    public final String getSkuBrand() {
        return "";
    }

    public final int getSkuHdIconType() {
        return 0;
    }

    public final String getSkuHdIconUrl() {
        return "";
    }

    public final String getSkuBrandImageUrl() {
        return "";
    }

    public final int getSkuBrandLogoType() {
        return 0;
    }

    public final String getSkuBrandLogoUrl() {
        return "";
    }

    public final String getVideoTrackingInfo() {
        return "";
    }

    public final int getVideoBitrate() {
        return 0;
    }

    public final int getFeatureType() {
        return 0;
    }

    public final int getPdlFlag() {
        return 0;
    }

    public final int getCallToActionType() {
        return 0;
    }

}
