/*
 * Shared network callback for the config requests. It turns an HTTP response into the config's
 * data object or a failure, then dispatches to the subclass's onSuccess or onFailure. Subclasses
 * supply the request body and build requests through buildRequest, which stores the backup-url
 * flag in the request extras so the callbacks can read it back. Both outcomes go to stats through
 * the same call, with 1 for success and -1 for failure.
 */
package ad.config;

import ad.loader.core.AdSdkContext;

import app.stats.tasks.AdStatsReporter;
import app.util.Logger;
import app.util.CryptoUtils;
import app.util.StringUtils;

import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.RequestHelper;
import com.elravo.sdk.common.net.request.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfigRequest implements RequestCallback {
    protected final AdSdkContext sdkContext;

    public BaseConfigRequest(AdSdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    @Override
    public final void onFailure(Request request, RequestError error) {
        onFailure(usesBackupUrl(request), "[request config fail]");
    }

    @Override
    public final void onResponse(Response response) {
        JSONObject data = parseResponse(response);
        boolean usesBackupUrl = usesBackupUrl(response.request);
        if (data == null) {
            onFailure(usesBackupUrl, "[parase config fail]");
        } else {
            onSuccess(response.request, data);
        }
    }

    /**
     * Returns null for a non-200 status, an unreadable or empty body, invalid JSON, a code other
     * than 0 (a missing code counts as -1) or a missing data object. For example,
     * {"code":0,"data":{"k":1}} yields {"k":1}, while {"code":0} yields null.
     */
    private JSONObject parseResponse(Response response) {
        String body;
        if (response.code != 200) {
            return null;
        }
        try {
            // RequestHelper decides for each context whether the raw bytes are decrypted or the
            // body is read directly as text.
            if (RequestHelper.isConfigEncrypted(this.sdkContext)) {
                body = CryptoUtils.decryptToString(response.body.bytes());
            } else {
                body = response.body.string();
            }
        } catch (IOException ignored) {
            body = null;
        }
        if (StringUtils.isNullOrEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            json = json.optJSONObject("data");
            if (json == null) {
                return null;
            }
            return json;
        } catch (JSONException ignored) {
            return null;
        }
    }

    protected final void logAndReportFail(String errorMsg, boolean backupUrl, boolean newAppKey, boolean allConfig) {
        Logger.log("request fail: " + errorMsg);
        AdStatsReporter.reportMediationFetch(this.sdkContext, backupUrl, newAppKey, allConfig, -1);
    }

    protected final void reportResult(Request request, boolean fromNewAppKey, boolean allConfig) {
        AdStatsReporter.reportMediationFetch(this.sdkContext, usesBackupUrl(request), fromNewAppKey, allConfig, 1);
    }

    protected final Request buildRequest(String url, boolean useBackup) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("use_backup_url", useBackup);
        return RequestHelper.createRequest(this.sdkContext, buildRequestBody(), url, extras);
    }

    // The backup-url flag travels with the request in its extras map.
    private static boolean usesBackupUrl(Request request) {
        Object value = request.extras.get("use_backup_url");
        // An absent or non-Boolean value counts as false, so such a request is treated as not
        // using the backup url.
        return (value instanceof Boolean) && (Boolean) value;
    }

    protected abstract JSONObject buildRequestBody();

    protected abstract void onFailure(boolean usesBackupUrl, String errorMsg);

    protected abstract void onSuccess(Request request, JSONObject json);
}
