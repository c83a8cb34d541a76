package com.elravo.adn.ucads.upgrade;

import org.json.JSONObject;

/**
 * The "data" object of an upgrade answer: {version, request_id, download_url, md5}. Valid when it
 * names a version.
 */
public final class UpdateInfo {
    private final JSONObject data;

    public UpdateInfo(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public boolean isValid() {
        return data.optString("version").length() > 0;
    }

    public String getVersion() {
        return data.optString("version");
    }

    public String getRequestId() {
        return data.optString("request_id");
    }

    public String getDownloadUrl() {
        return data.optString("download_url");
    }

    public String getMd5() {
        return data.optString("md5");
    }
}
