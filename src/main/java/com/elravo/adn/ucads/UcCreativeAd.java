/*
 * Adds creative-level parsing on top of the base fields: a display rating, call-to-action text,
 * the ad-choice icon scaled to pixels, optional video data, the icon image and the cover images.
 * Image lists from the "images" object win over the flat icon_url and cover_url fields. The parsed
 * JSON is kept as a string after the video object has been taken out.
 */
package com.elravo.adn.ucads;

import android.text.TextUtils;

import ad.loader.core.AdSdkContext;
import app.util.Logger;
import app.util.StringUtils;

import com.elravo.sdk.business.ad.AdProductWrapper.AdSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UcCreativeAd extends UcAdData{
    private static final String LOG_TAG = "d0";

    public UcCreativeAd(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * A missing key or a malformed entry throws JSONException, which is logged; entries parsed
     * before the failure stay in the returned list.
     */
    private static List<AdSlot> parseImageList(JSONObject imageList, String key) {
        List<AdSlot> urlList = new ArrayList<>();
        if (imageList == null) {
            return urlList;
        }

        try {
            JSONArray imagesArray = imageList.getJSONArray(key);
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject imageItem = imagesArray.getJSONObject(i);
                int width = imageItem.optInt("width", 0);
                int height = imageItem.optInt("height", 0);
                String url = imageItem.optString("url", "");
                AdSlot imgInfo = new AdSlot(url, width, height);
                urlList.add(imgInfo);
            }
        } catch (JSONException e) {
            Logger.log(LOG_TAG, e.getMessage());
        }
        return urlList;
    }

    /**
     * Width and height are -1 because a comma-separated URL list carries no sizes.
     */
    private static List<AdSlot> splitImageUrls(String imageUrls) {
        List<AdSlot> urlList = new ArrayList<>();
        if (TextUtils.isEmpty(imageUrls)) {
            return urlList;
        }

        String[] splitUrls = imageUrls.split(",");
        for(String url : splitUrls) {
            AdSlot imgInfo = new AdSlot(url, -1, -1);
            urlList.add(imgInfo);
        }
        return urlList;
    }

    @Override
    protected final void onParseExtras(JSONObject jsonItem) {
        //优先从image  list 取, 否则用字段 取
        Random rand = new Random();
        // Each parse picks one of the five ratings at random, so the same ad parsed twice can show
        // different values.
        double[] score = {3.0, 3.5, 4.0, 4.5, 5.0};
        int index = rand.nextInt(score.length);
        extras.put(4001, score[index]);
        extras.put(4005, jsonItem.optString("cta"));

        String adSymbol = jsonItem.optString("ad_sign", "0");
        extras.put(4011, adSymbol);

        // dp sizes become pixels with truncation; with the default 15 dp and density 2.75, 41.25
        // becomes 41.
        float density = AdSdkContext.getAppContext().getResources().getDisplayMetrics().density;
        extras.put(4012, new AdSlot(
                jsonItem.optString("choice_image_url", ""),
                (int)(jsonItem.optInt("choice_width_dp", 15) * density),
                (int)(jsonItem.optInt("choice_height_dp", 15) * density)
        ));
        extras.put(4013, jsonItem.optString("choice_clikc_url", ""));

        // The ad counts as video only when width, height and vast_xml are all present; with a
        // positive width but zero height, only key 4031 is stored.
        boolean isVideo = false;
        JSONObject videoItem = jsonItem.optJSONObject("video");
        if (videoItem != null) {
            int videoW = videoItem.optInt("w");
            if (videoW > 0) {
                extras.put(4031, videoW);

                int videoH = videoItem.optInt("h");
                if (videoH > 0) {
                    extras.put(4032, videoH);

                    String vastXml = videoItem.optString("vast_xml");
                    if (!StringUtils.isNullOrEmpty(vastXml)) {
                        extras.put(4033, vastXml);
                        isVideo = true;
                    }
                }
            }
        }

        // Removing the video object keeps the VAST XML, already held under 4033, out of the JSON
        // string stored under 4039.
        if (isVideo) {
            jsonItem.remove("video");
        } else {
            isVideo = jsonItem.optBoolean("shd_is_video", false);
        }

        extras.put(4030, isVideo);
        extras.put(4041, jsonItem.optString("shd_sm_vast"));
        extras.put(4035, jsonItem.optJSONObject("moat_tag"));

        JSONObject imageGroupList = jsonItem.optJSONObject("images");
        List<AdSlot> imgs = parseImageList(imageGroupList, "icon");
        AdSlot img;
        if (imgs.size() > 0) {
            img = imgs.get(0);
        } else {
            String iconUrl = jsonItem.optString("icon_url", "");
            img = new AdSlot(iconUrl, -1, -1);
        }
        extras.put(4004, img);

        // Reads the cover_url stored by applyBaseFields, which runs before this hook.
        String imageUrls = getCoverUrl();
        List<AdSlot> covers = parseImageList(imageGroupList, "cover");
        if (covers.size() <= 0) {
            covers = splitImageUrls(imageUrls);
        }
        extras.put(4006, covers);

        extras.put(4039, jsonItem.toString());
        extras.put(4046, 1);

    }
}
