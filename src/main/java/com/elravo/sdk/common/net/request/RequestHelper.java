package com.elravo.sdk.common.net.request;

import ad.loader.core.AdSdkContext;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Builds the SDK's JSON POST requests and says whether server answers come encrypted.
 */
public final class RequestHelper {

    /**
     * Config answers are plain: the SDK key is not available in this build (see app.util.Decoder).
     */
    public static boolean isConfigEncrypted(AdSdkContext context) {
        return false;
    }

    /**
     * Price answers are plain, as config answers are.
     */
    public static boolean isPriceEncrypted(AdSdkContext context) {
        return false;
    }

    public static Request createRequest(AdSdkContext context, JSONObject body, String url, Map<String, Object> extras) {
        byte[] data = body.toString().getBytes(Charset.forName("UTF-8"));
        Request.Builder builder = Request.newBuilder();
        builder.url(url);
        builder.method("POST", RequestBody.create(MediaType.parse("application/json"), data, data.length));
        Request request = builder.build();
        if (extras != null) {
            request.extras.putAll(extras);
        }
        return request;
    }
}
