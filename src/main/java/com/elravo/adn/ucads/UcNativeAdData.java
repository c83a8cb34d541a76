/*
 * Parses a native or video ad response into the extras keys that UcAdData's getters read.
 * applyBaseFields sets the shared response fields. Then, when adm is a JSON string holding a
 * native object, it takes the title, landing link, fallback, deeplink, package, description and
 * native tracker arrays from that object. onParseExtras keeps the raw JSON, the verification tag
 * and the VAST text, and decides whether the ad is a video. When adm is still native JSON, it also
 * reads the rating, icon, click URL, logo and images out of the same assets. The private parsers
 * scan the assets array and select entries by the type number in each asset's ext object.
 */
package com.elravo.adn.ucads;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.loader.core.AdSdkContext;
import app.util.StringUtils;

import com.elravo.sdk.business.ad.AdProductWrapper.AdSlot;

public class UcNativeAdData extends UcAdData {

    public UcNativeAdData(JSONObject jsonObject) {
        super(jsonObject);
    }
    @Override
    protected final void applyBaseFields(JSONObject jsonObject) {
        // This first block matches UcAdResponse.applyBaseFields key for key; the native part below
        // runs only when adm is a non-empty string that parses as a JSON object.
        extras.put(2001,jsonObject.optString("crid"));
        extras.put(2016,jsonObject.optString("search_id",""));
        extras.put(2014,0);
        extras.put(4044,jsonObject.optInt("shd_par"));
        extras.put(4029,jsonObject.optDouble("price",-1));
        long defaultTime = System.currentTimeMillis();
        extras.put(4040,jsonObject.optLong("shd_rv_time",defaultTime));
        extras.put(4047,jsonObject.optBoolean("shd_pfl",false));
        JSONObject extJson = jsonObject.optJSONObject("ext");
        extras.put(4042,buildImpUrls(extJson));
        extras.put(4043,buildClickUrls(extJson));
        extras.put(2012,extJson != null ? extJson.optString("dsp_id") : "");
        extras.put(2015,extJson != null ? extJson.optString("dsp_name") : "");
        String adm = jsonObject.optString("adm");
        if (StringUtils.isNullOrEmpty(adm)) return;
        JSONObject admJson = null;
        // A malformed adm is swallowed and leaves admJson null, which ends parsing with only the
        // base fields set.
        try {
            admJson = new JSONObject(adm);
        }catch (JSONException e){}
        if (admJson == null) return;
        JSONObject nativeJson = admJson.optJSONObject("native");// 内容封装在"native" 里面
        if (nativeJson == null) return;
        // This is written before link is inspected, so hasNativeBody is true even when link has
        // no deeplink.
        extras.put(4046,1);
        // assets and link may each be null; every parser below returns its empty value for a null
        // assets array.
        JSONArray assetsJson = nativeJson.optJSONArray("assets");
        JSONObject linkJson = nativeJson.optJSONObject("link");
        // 标题
        extras.put(4002,parseTitle(assetsJson));
        // 点击url
        extras.put(2004,linkJson == null ? "" : linkJson.optString("url"));
        // 点击兜底
        extras.put(4045,linkJson == null ? "" : linkJson.optString("fallback"));
        // 展现上报url
        extras.put(2010,nativeJson.optJSONArray("imptrackers"));
        // 点击上报url
        extras.put(2011,linkJson != null ? linkJson.optJSONArray("clicktrackers") : null);
        // 点击deeplink
        extras.put(4009,linkJson == null ? "" : linkJson.optJSONObject("ext") != null ? linkJson.optJSONObject("ext").optString("deeplink") : "");
        // 包名
        extras.put(4010,linkJson == null ? "" : linkJson.optJSONObject("ext") == null ? "" :  linkJson.optJSONObject("ext").optString("pkg"));
        // 描述
        extras.put(4003,parseDescription(assetsJson));
    }

    @Override
    protected final void onParseExtras(JSONObject jsonObject) {
        extras.put(4035,jsonObject.optJSONObject("moat_tag"));
        // The raw text is captured before adm may be removed below, so getRawJson still includes
        // it.
        extras.put(4039,jsonObject.toString());
        extras.put(4041,jsonObject.optString("shd_sm_vast"));
        boolean isVideo = false;
        JSONObject extJson = jsonObject.optJSONObject("ext");
        // Without ext the width is -1, and with ext but no video_w optInt gives 0; neither passes
        // the > 0 test, so only a positive width starts the video check.
        int videoW = extJson != null ? extJson.optInt("video_w") : -1;
        if (videoW > 0) {
            //有宽高的话认为是视频广告
            extras.put(4031,videoW);
            // The ad counts as video only when width, height and adm are all present: video_w 640,
            // video_h 360 and a non-empty adm store the size and the markup and set isVideo.
            int videoH = extJson.optInt("video_h", -1);
            if (videoH > 0) {
                extras.put(4032,videoH);
                String adm = jsonObject.optString("adm");
                if (!StringUtils.isNullOrEmpty(adm)) {
                    extras.put(4033,adm);
                    isVideo = true;
                }
            }
        }

        if (isVideo) {
            // Removing adm makes the read of adm further down return "", so a video ad stops
            // before the native asset parsing, and its star rating, icon and images keep their
            // fallbacks.
            jsonObject.remove("adm");
        } else {
            // Reached when the size-and-adm test failed, for example a width of 640 with no
            // height.
            isVideo = jsonObject.optBoolean("shd_is_video",false); //shd_is_video字段表示是否是视频广告
        }
        extras.put(4030,isVideo);

        String adm = jsonObject.optString("adm");
        if (StringUtils.isNullOrEmpty(adm)) return;
        JSONObject admJson = null;
        try {
            admJson = new JSONObject(adm);
        }catch (JSONException e) {

        }
        if (admJson == null) return;
        JSONObject nativeJson = admJson.optJSONObject("native");
        if (nativeJson == null) return;
        JSONArray assetsJson = nativeJson.optJSONArray("assets");
        // 随机星级
        double [] starRatings = new double[]{3, 3.5, 4, 4.5, 5};
        // A fresh Random picks one of the five values with equal chance, so two parses of the same
        // response can report different star ratings.
        int randomIndex = new Random().nextInt(starRatings.length);
        extras.put(4001,starRatings[randomIndex]);
        // 评分
        extras.put(4005,parseRating(assetsJson));
        // icon
        extras.put(4012,parseIcon(assetsJson));
        // 点击url
        extras.put(4013,parseClickUrl(assetsJson));
        // logo
        extras.put(4004,parseLogo(assetsJson));
        // 图片
        extras.put(4006,parseImages(assetsJson));
    }

    @Override
    public final List<String> getImpTrackUrls() {
        // Built from the native imptrackers array stored by applyBaseFields; a null array gives an
        // empty list, never null.
        List<String> impUrls = new ArrayList<>();
        JSONArray array = extras.get(2010,null);
        if (array != null) for (int i = 0; i != array.length(); i++) {
            impUrls.add(array.optString(i));
        }
        return impUrls;
    }

    @Override
    public final List<String> getClickTrackUrls() {
        List<String> clickUrls = new ArrayList<>();
        JSONArray array = extras.get(2011,null);
        if (array != null) for (int i = 0; i != array.length(); i++) {
            clickUrls.add(array.optString(i));
        }
        return clickUrls;
    }
    /**
     * Returns the value of the first data asset whose ext type is 12, or "" when none matches or
     * assets is null; parseDescription does the same for type 2.
     */
    private static String parseRating(JSONArray assetsJson) {
        if (assetsJson == null) return "";
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("data")) continue;
            JSONObject dataJson = item.optJSONObject("data");
            JSONObject extJson = dataJson.optJSONObject("ext");
            int type = extJson != null ? extJson.optInt("type",-1) : -1;
            if (type == 12) {
                // 评分
                return dataJson.optString("value");
            }
        }
        return "";
    }
    private static AdSlot parseIcon(JSONArray assetsJson) {
        if (assetsJson == null) return null;
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("image")) continue;
            JSONObject iconJson = item.optJSONObject("image");
            int type = getImageType(iconJson);
            if (type == 501) {
                String url = iconJson.optString("url");
                // Only the icon is scaled: w and h are multiplied by screen density and truncated,
                // so 48 at density 2.75 gives 132; logo and image sizes are kept as sent.
                float density = AdSdkContext.getAppContext().getResources().getDisplayMetrics().density;
                int width = (int)(iconJson.optInt("w", -1) * density);
                int height = (int)(iconJson.optInt("h", -1) * density);
                return new AdSlot(url, width, height);
            }
        }
        return null;
    }
    /**
     * Returns clickurl from the ext of the first image with type 501, the same asset parseIcon
     * picks, or "" when none matches.
     */
    private static String parseClickUrl(JSONArray assetsJson) {
        if (assetsJson == null) return "";
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("image")) continue;
            JSONObject iconJson = item.optJSONObject("image");
            JSONObject extJson = iconJson.optJSONObject("ext");
            int type = getImageType(iconJson);
            if (type == 501) {
                return extJson.optString("clickurl");
            }
        }
        return "";
    }
    /**
     * The first image asset with ext type 1 becomes the logo, with unscaled sizes; null when none
     * matches.
     */
    private static AdSlot parseLogo(JSONArray assetsJson) {
        if (assetsJson == null) return null;
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("image")) continue;
            JSONObject imageJson = item.optJSONObject("image");
            int type = getImageType(imageJson);
            if (type == 1) {
                String url = imageJson.optString("url");
                int width = imageJson.optInt("w", -1);
                int height = imageJson.optInt("h", -1);
                return new AdSlot(url, width, height);
            }
        }
        return null;
    }
    /**
     * Collects every type-3 image in array order. Unlike the single-value parsers, it returns an
     * empty list, not null, when assets exist but none match, and UcAdData.getImages maps that
     * empty list to null.
     */
    private static List<AdSlot> parseImages(JSONArray assetsJson) {
        if (assetsJson == null) return null;
        List<AdSlot> images = new ArrayList<>();
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("image")) continue;
            JSONObject imageJson = item.optJSONObject("image");
            int type = getImageType(imageJson);
            if (type == 3) {
                String url = imageJson.optString("url");
                int width = imageJson.optInt("w", -1);
                int height = imageJson.optInt("h", -1);
                images.add(new AdSlot(url, width, height));
            }
        }
        return images;
    }
    private static int getImageType(JSONObject imageJson) {
        // An image without an ext object gets -1, which matches none of the types the callers
        // test.
        JSONObject extJson = imageJson.optJSONObject("ext");
        return extJson != null ? extJson.optInt("type",-1) : -1;
    }
    private static String parseDescription(JSONArray assetsJson) {
        if (assetsJson == null) return "";
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("data")) continue;
            JSONObject dataJson = item.optJSONObject("data");
            JSONObject extJson = dataJson.optJSONObject("ext");
            int type = extJson != null ? extJson.optInt("type",-1) : -1;
            if (type == 2) {
                return dataJson.optString("value");
            }
        }
        return "";
    }
    /**
     * Takes the text of the first asset that has a title key, without checking any type.
     */
    private static String parseTitle(JSONArray assetsJson) {
        if (assetsJson == null) return "";
        for (int i = 0; i < assetsJson.length(); i++) {
            JSONObject item = assetsJson.optJSONObject(i);
            if (item == null || !item.has("title")) continue;
            JSONObject titleJson = item.optJSONObject("title");
            return titleJson.optString("text");
        }
        return "";
    }

    /**
     * Builds the list of impression tracking URLs.
     *
     * @param extJson the ext field from the response
     * @return list of impression tracking URLs
     */
    @Override
    protected final List<String> buildImpUrls(JSONObject extJson) {
        // Copies ext.imptrackers into a new list, empty when ext or the array is missing;
        // applyBaseFields stores the result under 4042, apart from the native list returned by
        // getImpTrackUrls.
        List<String> impUrls = new ArrayList<>();

        JSONArray array = null;
        if (extJson != null) {
            array = extJson.optJSONArray("imptrackers");
        }

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                impUrls.add(array.optString(i));
            }
        }

        return impUrls;
    }

    /**
     * Builds the list of click tracking URLs.
     *
     * @param extJson the ext field from the response
     * @return list of click tracking URLs
     */
    @Override
    protected final List<String> buildClickUrls(JSONObject extJson) {
        // Same as the impression builder but for ext.clicktrackers; applyBaseFields stores the
        // result under 4043, apart from the native list returned by getClickTrackUrls.
        List<String> clkUrls = new ArrayList<>();

        JSONArray array = null;
        if (extJson != null) {
            array = extJson.optJSONArray("clicktrackers");
        }

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                clkUrls.add(array.optString(i));
            }
        }

        return clkUrls;
    }

}
