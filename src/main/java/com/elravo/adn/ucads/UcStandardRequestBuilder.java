/*
 * Builds the HTTP requests sent to the ad server. buildBaseParams collects device, app, location
 * and slot-context fields into a JSON object. buildBidRequest and buildAdRequest add
 * request-specific fields, while buildDefaultRequest sends only the base with ad type 8.
 * toHttpRequest then adds feature parameters to the slot URL, encrypts the body when personal info
 * is sent, and returns a GET or POST request; the bid and ad builders store uptime stamps under
 * "kbrs" and "kbrb" in the request extras.
 */
package com.elravo.adn.ucads;

import com.elravo.sdk.common.net.request.RequestFeatures;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.MediaType;
import android.os.SystemClock;

import app.web.UserAgentProvider;
import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ads.mediation.core.util.BidTokenHelper;
import app.util.ContextUtil;
import app.util.CryptoUtils;
import app.util.TimeZoneUtils;
import app.util.DeviceInfoUtils;
import app.util.IdGenerator;
import ads.mediation.core.util.LocationHelper;
import app.util.Logger;
import app.util.NetworkUtils;
import sdk.ads.lib.util.RequestMethodUtil;
import app.util.StringUtils;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UcStandardRequestBuilder {
    public static final MediaType OCTET_STREAM_TYPE;
    private static SimpleDateFormat dateFormat = null;

    static {
        // Body type for both plain and encrypted POST bodies.
        OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
    }

    /**
     * apiType -1 leaves out ulink_ad_types; every other value, including 8 from
     * buildDefaultRequest, is sent.
     */
    private static JSONObject buildBaseParams(AdnInfo adnInfo, int apiType, AdTask adTask) {
        String asid = adnInfo.getAsid();
        JSONObject jsonParams = new JSONObject();
        try {
            // An empty asid falls back to the slot key.
            jsonParams.put("asid", StringUtils.isNotEmpty(asid)? asid: adnInfo.slotKey);
            jsonParams.put("ip", AdConfig2.getClientIp());

            jsonParams.put("ua", UserAgentProvider.getUserAgent());
            jsonParams.put("format_type", "json");
            jsonParams.put("cn", DeviceInfoUtils.getCountry());
            jsonParams.put("m_os_language", DeviceInfoUtils.getOsLanguage());
            jsonParams.put("screen_width", DeviceInfoUtils.getScreenWidth(AdSdkContext.getAppContext()));
            jsonParams.put("screen_height", DeviceInfoUtils.getScreenHeight(AdSdkContext.getAppContext()));
            jsonParams.put("brand", DeviceInfoUtils.getBrand());
            jsonParams.put("model", DeviceInfoUtils.getModel());
            jsonParams.put("net", NetworkUtils.getNetworkType());
            jsonParams.put("isp", DeviceInfoUtils.getIsp(AdSdkContext.getAppContext()));
            jsonParams.put("tz", TimeZoneUtils.getGmtTimezone());
            jsonParams.put("androidId", DeviceInfoUtils.getAndroidId(AdSdkContext.getAppContext()));

            // Created once and reused, so the default locale is fixed at first use. Z renders the
            // offset as, e.g., "+0800". SimpleDateFormat is not thread-safe, so one request at a
            // time uses it.
            synchronized (UcStandardRequestBuilder.class) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                }
                jsonParams.put("local_time", dateFormat.format(new Date()));
            }

            jsonParams.put("adid", DeviceInfoUtils.getGaid(AdSdkContext.getAppContext()));
            jsonParams.put("pkg", ContextUtil.getPackageName(AdSdkContext.getAppContext()));
            jsonParams.put("vc", ContextUtil.getVersionCode(AdSdkContext.getAppContext()));
            jsonParams.put("vn", ContextUtil.getVersionName(AdSdkContext.getAppContext()));

            // Fields from the SDK listener and adInfo need adTask.sdkContext and adTask.adInfo to
            // be set; a null there throws and ends filling.
            jsonParams.put("sv", adTask.sdkContext.getListener().getSv());
            jsonParams.put("app_language", adTask.sdkContext.getListener().getAppLanguage());

            if (apiType != -1) {
                jsonParams.put("ulink_ad_types", apiType);
            }

            jsonParams.put("sdk_vn", AdConfig2.getSlotString("sdk_vn"));
            jsonParams.put("sdk_vc", AdConfig2.getSlotString("sdk_vc"));
            jsonParams.put("pf", "android");

            jsonParams.put("utdid", AdConfig2.getSlotString("ali_utdid"));
            // Coordinates are sent as strings through concatenation.
            jsonParams.put("latitude", "" + LocationHelper.Holder.INSTANCE.latitude);
            jsonParams.put("longitude", "" + LocationHelper.Holder.INSTANCE.longitude);
            jsonParams.put("city", adTask.sdkContext.getListener().getCity());
            jsonParams.put("province", adTask.sdkContext.getListener().getProvince());
            jsonParams.put("country", adTask.sdkContext.getListener().getCountry());
            jsonParams.put("bid", adTask.sdkContext.getListener().getBid());

            jsonParams.put("url", adTask.adInfo.getUrl());
            jsonParams.put("cp", adTask.adInfo.getCp());
            jsonParams.put("channel", adTask.adInfo.getChannel());
            jsonParams.put("articleId", adTask.adInfo.getArticleId());
            jsonParams.put("keyword", adTask.adInfo.getKeyword());
            jsonParams.put("dsp_id", adnInfo.getDspId());
            // 1 only when the slot string trc_enable is "true" in any letter case; null or any
            // other text gives 0.
            jsonParams.put("opt_out", Boolean.parseBoolean(AdConfig2.getSlotString("trc_enable")) ? 1 : 0);

            // Extra params are written last, so a key equal to a base field replaces it, and every
            // value is sent as a string (a null value as "null"). A null key makes put throw; the
            // outer catch then ends filling.
            Map<String, Object> extraParams = adTask.adInfo.getExtras();
            if (extraParams != null) {
                // Walks a copy of the caller's map, not the map itself.
                HashMap<String, Object> map = new HashMap<>(extraParams);
                Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    jsonParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            // The partially filled object is still returned and sent.
            Logger.log("UCStandardRequestBuilder", e.getMessage());
        }
        return jsonParams;
    }

    /**
     * adType goes to buildBaseParams as ulink_ad_types. The bid request adds fields that
     * buildAdRequest lacks (deviceid, sys_ve, sys_sdk, mode and count) and has no ad_num.
     */
    public static Request buildBidRequest(AdnInfo adnInfo, String bidApiType, int adType, JSONArray cacheAdList, JSONArray adnIdList, AdTask adTask) {
        // Taken before any parameter building, so kbrs to kbrb spans the whole build; a start of
        // 1000 and an end of 1040 record 40 ms.
        long start = SystemClock.uptimeMillis();
        JSONObject jsonParams = buildBaseParams(adnInfo, adType, adTask);
        try {
            // req_num goes as the string "1", unlike ad_num in buildAdRequest, which is the number
            // 1.
            jsonParams.put("req_num", "1");
            jsonParams.put("os_version", AdConfig2.getSlotString("api_level"));
            jsonParams.put("cache_ad_list", cacheAdList);

            jsonParams.put("deviceid", IdGenerator.generateHexId());

            jsonParams.put("sys_ve", DeviceInfoUtils.getSystemVersion());
            jsonParams.put("sys_sdk", String.valueOf(DeviceInfoUtils.getApiLevel()));
            jsonParams.put("mode", adTask.adInfo.getMode());
            jsonParams.put("count", adTask.adInfo.getCount());
            jsonParams.put("channel", adTask.adInfo.getChannel());

            // A non-numeric bidApiType makes Integer.valueOf throw NumberFormatException, which
            // the JSONException catch does not handle, so the exception leaves this method.
            if (StringUtils.isNotEmpty(bidApiType)) {
                jsonParams.put("api_type", Integer.valueOf(bidApiType));
            }
            // The bid token is sent for every api type except "1", including a null or empty one.
            if (!"1".equals(bidApiType)) {
                jsonParams.put("bid_token", BidTokenHelper.getBidToken());
            }

            jsonParams.put("installer", AdConfig2.getSlotString("isuname"));

            jsonParams.put("adn_id_list", adnIdList);
        } catch (JSONException e) {
        }

        Request httpRequest = toHttpRequest(jsonParams, adTask.sdkContext);
        httpRequest.extras.put("kbrs", start);
        httpRequest.extras.put("kbrb", SystemClock.uptimeMillis());
        return httpRequest;
    }

    /**
     * Logs the plain params, then builds the URL and body; the feature params are appended to the
     * URL in both GET and POST modes.
     */
    private static Request toHttpRequest(JSONObject params, AdSdkContext adSdkContext) {
        Logger.log("UCStandardRequestBuilder", params.toString());
        String url = AdConfig2.getSlotUrl();

        // String.getBytes uses the platform charset, which is UTF-8 on Android.
        byte[] postData = params.toString().getBytes();
        int flags = adSdkContext.getListener().getFlags();
        boolean hasPerInfo = RequestFeatures.shouldEncrypt(adSdkContext);
        // Bit 0x10 of the listener flags is passed as the second feature flag.
        String featureParams = RequestFeatures.buildFeatureParams(hasPerInfo, (flags & 0x10) != 0);
        if (StringUtils.isNotEmpty(featureParams)) {
            url = RequestFeatures.appendParams(url, featureParams);
        }

        // the body is encrypted whenever personal info is sent
        if (hasPerInfo) {
            // Encryption runs before the method is chosen, but only the POST branch uses the
            // bytes.
            postData = CryptoUtils.encryptWithHeader(postData, "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=");
        }

        // A GET request carries only the URL with feature params; the JSON parameters are not
        // attached.
        if (RequestMethodUtil.useGetMethod(adSdkContext)) {
            Request.Builder builder = Request.newBuilder();
            builder.url(url);
            builder.method("GET", null);
            return builder.build();
        } else {
            // The body length is the encrypted length when encryption ran.
            RequestBody body = RequestBody.create(OCTET_STREAM_TYPE, postData, postData.length);

            Request.Builder builder = Request.newBuilder();
            builder.url(url);
            builder.method("POST", body);
            return builder.build();
        }
    }

    /**
     * Sends base params only, with ulink_ad_types 8, and records no timing extras.
     */
    public static Request buildDefaultRequest(AdnInfo adnInfo, AdTask adTask) {
        return toHttpRequest(buildBaseParams(adnInfo, 8, adTask), adTask.sdkContext);
    }

    /**
     * Like buildBidRequest, with apiType as ulink_ad_types and ad_num 1 added, but without the
     * device, mode and count fields.
     */
    public static Request buildAdRequest(AdnInfo adnInfo, String bidApiType, int apiType, JSONArray cacheAdList, JSONArray adnIdList, AdTask adTask) {
        long start = SystemClock.uptimeMillis();
        JSONObject jsonParams = buildBaseParams(adnInfo, apiType, adTask);
        try {
            jsonParams.put("req_num", "1");
            jsonParams.put("os_version", AdConfig2.getSlotString("api_level"));
            jsonParams.put("cache_ad_list", cacheAdList);
            jsonParams.put("ad_num", 1);
            if (StringUtils.isNotEmpty(bidApiType)) {
                jsonParams.put("api_type", Integer.valueOf(bidApiType));
            }
            if (!"1".equals(bidApiType)) {
                jsonParams.put("bid_token", BidTokenHelper.getBidToken());
            }
            jsonParams.put("installer", AdConfig2.getSlotString("isuname"));

            jsonParams.put("adn_id_list", adnIdList);
        } catch (JSONException e) {
        }

        Request httpRequest = toHttpRequest(jsonParams, adTask.sdkContext);
        // kbrs is the uptime at entry, and kbrb is the uptime after the request object is built.
        httpRequest.extras.put("kbrs", start);
        httpRequest.extras.put("kbrb", SystemClock.uptimeMillis());
        return httpRequest;
    }
}
