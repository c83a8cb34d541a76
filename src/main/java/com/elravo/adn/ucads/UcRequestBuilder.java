/*
 * Builds one network request from a JSON body whose fields follow OpenRTB names. The body holds a
 * random id, a device object with geo data and extensions, the app bundle and version, a single
 * impression for the placement, and a client timestamp. Nearly every value is read as a string
 * from the AdConfig2 slot data. The body is serialised and optionally encrypted, then sent to
 * AdConfig2.getSlotUrl with feature parameters appended, either as a POST with an octet-stream
 * body or as a GET.
 */
package com.elravo.adn.ucads;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import app.util.CryptoUtils;
import app.util.DeviceInfoUtils;
import app.util.Logger;
import sdk.ads.lib.util.RequestMethodUtil;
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

    public static Request buildRequest(AdnInfo adn, AdSdkContext sdkContext, int adType) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Each call gets a new random UUID as the request id.
            jsonObject.put("id", UUID.randomUUID().toString());

            JSONObject device = new JSONObject();
            device.put("ifa", DeviceInfoUtils.getGaid(AdSdkContext.getAppContext()));
            device.put("carrier", AdConfig2.getSlotString("isp"));
            device.put("make", AdConfig2.getSlotString("brand"));
            device.put("model", AdConfig2.getSlotString("model"));
            device.put("language", AdConfig2.getSlotString("language"));
            // Integer.valueOf throws NumberFormatException when the slot string is missing or not
            // a number. That is not a JSONException, so it leaves this method uncaught, and the
            // same holds for the screen width, screen height and api_level below.
            device.put("connectiontype", Integer.valueOf(AdConfig2.getSlotString("ortb_net")));
            // dnt is always sent as 1, whatever the privacy flags are.
            device.put("dnt", 1);
            device.put("ip", AdConfig2.getSlotString("ip"));
            device.put("os", AdConfig2.getSlotString("platform"));
            device.put("osv", AdConfig2.getSlotString("rom"));
            device.put("w", Integer.valueOf(AdConfig2.getSlotString("scr_width")));
            device.put("h", Integer.valueOf(AdConfig2.getSlotString("scr_height")));
            device.put("ua", AdConfig2.getSlotString("ua"));

            JSONObject geo = new JSONObject();
            String country = AdConfig2.getSlotString("country");
            // privacy flag 0x10: fall back to a default country when none is known
            if ((sdkContext.getListener().getPrivacyFlags() & 0x10) != 0) {
                if (StringUtils.isNullOrEmpty(country)) {
                    country = "IN";
                }
            }
            geo.put("country", country);
            JSONObject geoExt = new JSONObject();
            geoExt.put("province", AdConfig2.getSlotString("province"));
            geoExt.put("city", AdConfig2.getSlotString("city"));
            geoExt.put("timezone", AdConfig2.getSlotString("gmt_timezone"));

            geo.put("ext", geoExt);

            device.put("geo", geo);

            JSONObject deviceExt = new JSONObject();
            deviceExt.put("utdid", AdConfig2.getSlotString("utdid"));
            deviceExt.put("ali_utdid", AdConfig2.getSlotString("ali_utdid"));
            deviceExt.put("api_level", Integer.valueOf(AdConfig2.getSlotString("api_level")));

            device.put("ext", deviceExt);
            jsonObject.put("device", device);


            JSONObject app = new JSONObject();
            app.put("bundle", AdConfig2.getSlotString("pkg_name"));
            app.put("ver", AdConfig2.getSlotString("pkg_vn"));

            jsonObject.put("app", app);

            JSONArray imp = new JSONArray();
            JSONObject detail = new JSONObject();

            // Sends exactly one impression, with id "0", tagged with the placement id.
            detail.put("id", "0");
            detail.put("tagid", adn.getPlacementId());

            detail.put("displaymanagerver", AdConfig2.getSlotString("sdk_vn"));

            JSONObject impExt = new JSONObject();
            impExt.put("adn_id", adn.getAdnId());
            // ad_type is whatever the caller passes: -1 from UcMultiAdn and 1 from UcNativeAdn.
            impExt.put("ad_type", adType);

            detail.put("ext", impExt);

            imp.put(detail);

            jsonObject.put("imp", imp);

            jsonObject.put("clienttimestamp", System.currentTimeMillis());
        } catch (JSONException ex) {
            Logger.debug("UCStandardRequestBuilder", ex.getMessage());
        }

        Logger.debug("UCStandardRequestBuilder", jsonObject.toString());

        // String.getBytes uses the platform's default charset.
        byte[] content = jsonObject.toString().getBytes();
        String url = AdConfig2.getSlotUrl();

        int privacyFlags = sdkContext.getListener().getPrivacyFlags();
        boolean encrypt = RequestFeatures.shouldEncrypt(sdkContext);
        // The same 0x10 privacy bit that enables the country fallback also turns on the ad-id
        // feature params. Together with the encryption flag, these are appended to the URL only
        // when the built string is not empty.
        boolean adIdFeatures = (privacyFlags & 0x10) != 0;
        String featureParams = RequestFeatures.buildFeatureParams(encrypt, adIdFeatures);
        if (StringUtils.isNotEmpty(featureParams)) {
            url = RequestFeatures.appendParams(url, featureParams);
        }

        // Encryption runs after the URL is settled and replaces the body bytes, so content.length
        // in the POST body is the encrypted length.
        if (encrypt) {
            content = CryptoUtils.encryptWithHeader(content, "ENCRYPTION_KEY_PLACEHOLDER");
        }

        boolean getMode = RequestMethodUtil.useGetMethod(sdkContext);
        // A GET request carries only the URL; the serialised body is not attached.
        if (getMode) {
            Request.Builder builder = Request.newBuilder();
            builder.url(url);
            builder.method("GET", null);
            return builder.build();
        }

        // A POST sends the plain or encrypted bytes as application/octet-stream.
        RequestBody body = RequestBody.create(OCTET_STREAM, content, content.length);
        Request.Builder builder = Request.newBuilder();
        builder.url(url);
        builder.method("POST", body);
        return builder.build();
    }

}
