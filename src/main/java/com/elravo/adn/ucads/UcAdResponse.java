/*
 * Turns an ad response JSON object into the extras store of an AdMaterial. applyBaseFields copies
 * the shared id, search, price, timing and DSP fields. onParseExtras keeps the raw adm markup
 * along with optional banner dimensions. Both tracking-list builders copy a string array out of
 * the ext object into a new list, and return an empty list when ext or the array is absent.
 */
package com.elravo.adn.ucads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.StringUtils;

public class UcAdResponse extends AdMaterial {

    public UcAdResponse(JSONObject json) {
        super(json);
    }

    @Override
    protected final void applyBaseFields(JSONObject jsonObject) {
        // Missing fields get fixed fallbacks: price -1, shd_par 0, shd_pfl false, and shd_rv_time
        // the current clock time, so an absent receive time is stamped with the moment of parsing.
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
        // Without an ext object both DSP fields become ""; with one, optString also yields "" for
        // a missing key.
        extras.put(2012,extJson != null ? extJson.optString("dsp_id") : "");
        extras.put(2015,extJson != null ? extJson.optString("dsp_name") : "");
    }

    @Override
    protected final void onParseExtras(JSONObject jsonObject) {
        String adm = jsonObject.optString("adm");
        // An empty or missing adm stops here, so the banner size keys stay unwritten rather than
        // set to -1.
        if (!StringUtils.isNotEmpty(adm)) return;
        extras.put(5000,adm);
        JSONObject extJson = jsonObject.optJSONObject("ext");
        // -1 marks a banner size that is missing from ext, or an ext that is missing altogether.
        int bannerW = extJson != null ? extJson.optInt("banner_w",-1) : -1;
        extras.put(5001,bannerW);
        int bannerH = extJson != null ? extJson.optInt("banner_h",-1) : -1;
        extras.put(5002,bannerH);
    }

    /**
     * Builds the list of impression tracking URLs.
     *
     * @param extJson the ext field from the response
     * @return list of impression tracking URLs
     */
    @Override
    protected final List<String> buildImpUrls(JSONObject extJson) {
        List<String> impUrls = new ArrayList<>();

        JSONArray array = null;
        if (extJson != null) {
            array = extJson.optJSONArray("imptrackers");
        }

        if (array != null) {
            // Elements are copied in array order, and the result is never null.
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
