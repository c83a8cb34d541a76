/*
 * Fetches the app-wide configuration when a refresh is forced or the cached config is absent or
 * expired. The request carries every listed device parameter plus the app key, and the returned
 * data object is saved into the config. A failed first attempt is retried once with the backup-url
 * flag set, and each outcome is reported to stats.
 */
package ad.config;

import ad.loader.core.AdSdkContext;

import app.stats.tasks.AdStatsReporter;

import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.HttpCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AllConfigRequest extends BaseConfigRequest {
    private volatile boolean forceRefresh = false;

    public AllConfigRequest(AdSdkContext sdkContext) {
        super(sdkContext);
    }

    public final synchronized void fetch(boolean fromNewAppKey, boolean isStale) {
        ConfigReader pool = this.sdkContext.getConfig();
        // Kept in a volatile field because the callbacks run after enqueue returns and report this
        // value; a later fetch overwrites it.
        this.forceRefresh = isStale;
        if (isStale || !pool.hasConfig() || pool.isExpired()) {
            String url = pool.getConfigUrl();
            AdStatsReporter.reportMediation(this.sdkContext, fromNewAppKey, isStale, true);
            HttpCall request = new HttpCall();
            request.request = buildRequest(url, fromNewAppKey);
            request.enqueue(this);
        }
    }

    @Override
    protected final void onFailure(boolean fromNewAppKey, String errorMsg) {
        // Only a failure without the backup flag retries, so at most one retry follows each
        // original fetch, and the retry still re-checks whether a fetch is needed.
        if (!fromNewAppKey) {
            fetch(true, this.forceRefresh);
        }
        logAndReportFail(errorMsg, fromNewAppKey, this.forceRefresh, true);
    }

    @Override
    protected final void onSuccess(Request request, JSONObject json) {
        this.sdkContext.getConfig().saveConfig(json);
        reportResult(request, this.forceRefresh, true);
    }

    @Override
    protected final JSONObject buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : this.sdkContext.getParamStore().getAllParams().entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("app_key", this.sdkContext.getListener().getAppKey());
        } catch (JSONException ignored) {
        }
        return body;
    }
}
