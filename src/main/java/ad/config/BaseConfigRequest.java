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

/**
 * Shared handling for config fetches. A response succeeds only if it is HTTP 200, readable and
 * JSON with code 0, with an object under data.
 */
public abstract class BaseConfigRequest implements RequestCallback {
    protected final AdSdkContext config;

    public BaseConfigRequest(AdSdkContext adnConfig) {
        this.config = adnConfig;
    }

    @Override
    public final void onFailure(Request request, RequestError error) {
        // Network failures and rejected responses both reach onFailure, with the backup flag read
        // back from the request. That flag is what subclasses use to retry only once.
        onFailure(usesBackupUrl(request), "[request config fail]");
    }

    @Override
    public final void onResponse(Response response) {
        JSONObject parased = parseResponse(response);
        boolean usesBackupUrl = usesBackupUrl(response.request);
        if (parased == null) {
            onFailure(usesBackupUrl, "[parase config fail]");
        } else {
            onSuccess(response.request, parased);
        }
    }

    private JSONObject parseResponse(Response response) {
        String f;
        if (response.code != 200) {
            return null;
        }
        try {
            if (RequestHelper.isConfigEncrypted(this.config)) {
                f = CryptoUtils.decryptToString(response.body.bytes());
            } else {
                f = response.body.string();
            }
        } catch (IOException unused) {
            f = null;
        }
        if (StringUtils.isNullOrEmpty(f)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(f);
            // A missing code reads as -1 and is rejected.
            if (jSONObject.optInt("code", -1) != 0) {
                return null;
            }
            jSONObject = jSONObject.optJSONObject("data");
            if (jSONObject == null) {
                return null;
            }
            return jSONObject;
        } catch (JSONException unused2) {
            return null;
        }
    }

    /**
     * The caller passes the backup flag directly. The failure path reports -1 and reportResult
     * reports 1.
     */
    protected final void logAndReportFail(String errorMsg, boolean z, boolean z2, boolean allConfig) {
        Logger.log("request fail: ".concat(String.valueOf(errorMsg)), new Object[0]);
        AdStatsReporter.reportMediationFetch(this.config, z, z2, allConfig, -1);
    }

    protected final void reportResult(Request request, boolean fromNewAppKey, boolean allConfig) {
        AdStatsReporter.reportMediationFetch(this.config, usesBackupUrl(request), fromNewAppKey, allConfig, 1);
    }

    protected final Request buildRequest(String url, boolean useBackup) {
        Map<String, Object> hashMap = new HashMap<>();
        // The flag rides in the request extras, so both callbacks can recover it from the request
        // they get back.
        hashMap.put("use_backup_url", Boolean.valueOf(useBackup));
        return RequestHelper.createRequest(this.config, buildRequestBody(), url, hashMap);
    }

    // The backup-url flag travels with the request in its extras map.
    private static boolean usesBackupUrl(Request request) {
        // A missing or non-Boolean value reads as false.
        Object obj = request.extras.get("use_backup_url");
        return (obj instanceof Boolean) && ((Boolean) obj).booleanValue();
    }

    protected abstract JSONObject buildRequestBody();

    protected abstract void onFailure(boolean z, String str);

    protected abstract void onSuccess(Request request, JSONObject jSONObject);
}
