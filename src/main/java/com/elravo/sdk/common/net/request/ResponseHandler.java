package com.elravo.sdk.common.net.request;

import ad.loader.core.AdSdkContext;
import app.util.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads an ad answer: a legacy request (isCustom) gets the JSON ad list, any other an OpenRTB bid
 * response. A non-200 or unreadable answer gives onFailure(), a transport failure onError.
 */
public abstract class ResponseHandler implements RequestCallback {
    protected final AdSdkContext context;

    public ResponseHandler(AdSdkContext context) {
        this.context = context;
    }

    public abstract void onJsonResponse(JSONArray ads);

    public abstract void onOrtbResponse(JSONObject bidResponse);

    public abstract void onFailure();

    public abstract void onError(Request request, RequestError error);

    @Override
    public final void onResponse(Response response) {
        if (response.code != 200) {
            onFailure();
            return;
        }
        try {
            String body = RequestFeatures.shouldEncrypt(context)
                    ? CryptoUtils.decryptToString(response.body.bytes()) : response.body.string();
            if (response.request.isCustom) {
                onJsonResponse(new JSONArray(body));
            } else {
                onOrtbResponse(new JSONObject(body));
            }
        } catch (IOException | JSONException e) {
            onFailure();
        }
    }

    @Override
    public final void onFailure(Request request, RequestError error) {
        onError(request, error);
    }
}
