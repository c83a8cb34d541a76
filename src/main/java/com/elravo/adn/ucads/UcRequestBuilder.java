package com.elravo.adn.ucads;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import app.util.CryptoUtils;
import app.util.DeviceInfoUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.RequestFeatures;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UcRequestBuilder {
    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Builds the request as a JSON body, optionally encrypted. The body is posted to the
     * configured URL, or the URL is sent as a GET without a body.
     */
    public static Request buildRequest(AdnInfo adn, AdSdkContext sdkContext, int adType) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", UUID.randomUUID().toString());

            JSONObject device = new JSONObject();
            device.put("ifa", DeviceInfoUtils.getAdvertisingId(AdSdkContext.getAppContext()));
            device.put("carrier", AdConfig2.get("isp"));
            device.put("make", AdConfig2.get("brand"));
            device.put("model", AdConfig2.get("model"));
            device.put("language", AdConfig2.get("language"));
            // Integer.valueOf throws NumberFormatException on a null or non-numeric config value,
            // and only JSONException is caught here.
            device.put("connectiontype", Integer.valueOf(AdConfig2.get("ortb_net")));
            device.put("dnt", 1);
            device.put("ip", AdConfig2.get("ip"));
            device.put("os", AdConfig2.get("platform"));
            device.put("osv", AdConfig2.get("rom"));
            device.put("w", Integer.valueOf(AdConfig2.get("scr_width")));
            device.put("h", Integer.valueOf(AdConfig2.get("scr_height")));
            device.put("ua", AdConfig2.get("ua"));

            JSONObject sub_geo = new JSONObject();
            String country = AdConfig2.get("country");
            // privacy flag 0x10: fall back to a default country when none is known
            if ((sdkContext.getListener().getPrivacyFlags() & 0x10) != 0) {
                if (StringUtils.isEmpty(country)) {
                    country = "IN";
                }
            }
            sub_geo.put("country", country);
            JSONObject sub_sub_geo_ext = new JSONObject();
            sub_sub_geo_ext.put("province", AdConfig2.get("province"));
            sub_sub_geo_ext.put("city", AdConfig2.get("city"));
            sub_sub_geo_ext.put("timezone", AdConfig2.get("gmt_timezone"));

            sub_geo.put("ext", sub_sub_geo_ext);

            device.put("geo", sub_geo);

            JSONObject sub_ext = new JSONObject();
            sub_ext.put("utdid", AdConfig2.get("utdid"));
            sub_ext.put("ali_utdid", AdConfig2.get("ali_utdid"));
            sub_ext.put("api_level", Integer.valueOf(AdConfig2.get("api_level")));

            device.put("ext", sub_ext);
            jsonObject.put("device", device);


            JSONObject app = new JSONObject();
            app.put("bundle", AdConfig2.get("pkg_name"));
            app.put("ver", AdConfig2.get("pkg_vn"));

            jsonObject.put("app", app);

            JSONArray imp = new JSONArray();
            JSONObject detail = new JSONObject();

            detail.put("id", "0");
            detail.put("tagid", adn.getPlacementId());

            detail.put("displaymanagerver", AdConfig2.get("sdk_vn"));

            JSONObject imp_ext = new JSONObject();
            imp_ext.put("adn_id", adn.getAdnId());
            imp_ext.put("ad_type", adType);

            detail.put("ext", imp_ext);

            imp.put(detail);

            jsonObject.put("imp", imp);

            jsonObject.put("clienttimestamp", System.currentTimeMillis());
        } catch (JSONException ex) {
            Logger.debug("UCStandardRequestBuilder", ex.getMessage());
        }

        Logger.debug("UCStandardRequestBuilder", jsonObject.toString());

        byte[] content = jsonObject.toString().getBytes();
        String url = AdConfig2.getRequestUrl();

        // Privacy flag 0x10 is read twice: for the country default above and for the ad id feature
        // parameter here.
        int features = sdkContext.getListener().getPrivacyFlags();
        boolean appendFeatures = RequestFeatures.shouldEncrypt(sdkContext);
        boolean adIdFeatures = (features & 0x10) != 0;
        String bigEndian = RequestFeatures.buildFeatureParams(appendFeatures, adIdFeatures);
        // Feature parameters are appended only when the built string is non-empty.
        if (StringUtils.isNotEmpty(bigEndian)) {
            url = RequestFeatures.appendParams(url, bigEndian);
        }

        // Encryption happens after the URL is final, so only the body changes.
        if (appendFeatures) {
            content = CryptoUtils.encrypt(content, "ENCRYPTION_KEY_PLACEHOLDER");
        }

        boolean getMode = NetworkUtils.isGetRequest(sdkContext);
        // GET requests drop the payload entirely, and the JSON body is sent only with POST.
        if (getMode) {
            Request.Builder builder = Request.newBuilder();
            builder.url(url);
            builder.method("GET", null);
            return builder.build();
        }

        RequestBody body = RequestBody.create(OCTET_STREAM, content, content.length);
        Request.Builder builder = Request.newBuilder();
        builder.url(url);
        builder.method("POST", body);
        return builder.build();
    }

}
