package ad.config;

import ad.loader.core.AdTask;
import ad.loader.core.LoadCallbackHolder;

import app.stats.tasks.AdStatsReporter;

import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.HttpCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches config for one slot. A cached, unexpired slot config is reused without a network call.
 */
public final class SlotConfigRequest extends BaseConfigRequest {
    /**
     * Gets onResult on success or a cache hit. Gets onPrepare only after the retry has also
     * failed.
     */
    private LoadCallbackHolder.Callback listener;
    private AdTask slot;

    public SlotConfigRequest(AdTask adTask, LoadCallbackHolder.Callback listener) {
        super(adTask.sdkContext);
        this.listener = listener;
        this.slot = adTask;
    }

    @Override
    protected final void onFailure(boolean fromNewAppKey, String errorMsg) {
        // Single retry, as in the full config fetch. The first failure refetches with the flag
        // true. A failure carrying the flag calls onPrepare and does not retry.
        if (!fromNewAppKey) {
            fetch(this.slot, true);
        } else {
            String[] strArr = new String[]{"request fail", "error msg:".concat("[request config fail]")};
            this.listener.onPrepare(this.slot);
        }
        // Runs for both attempts, after any retry has been started.
        logAndReportFail(errorMsg, fromNewAppKey, false, false);
    }

    @Override
    protected final void onSuccess(Request request, JSONObject json) {
        // Saved under the slot key of the task given to the constructor.
        this.config.getPool().saveSlotConfig(this.slot.slotKey, json);
        notifySuccess(this.slot);
        reportResult(request, false, false);
    }

    private void notifySuccess(AdTask adTask) {
        (new String[1])[0] = "request success";
        this.listener.onResult(adTask);
    }

    @Override
    protected final JSONObject buildRequestBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : this.config.getAdStore().getAllParams().entrySet()) {
                jSONObject.put(entry.getKey(), entry.getValue());
            }
            // slot_key comes from the constructor's task, not from the task passed to fetch.
            jSONObject.put("slot_key", this.slot.slotKey);
            jSONObject.put("app_key", this.config.getListener().getAppKey());
        } catch (JSONException unused) {
        }
        return jSONObject;
    }

    /**
     * The cache check uses the passed task's context and slot key. On a cache hit the listener is
     * called before fetch returns.
     */
    public final synchronized void fetch(AdTask adTask, boolean fromNewAppKey) {
        ConfigReader pool = adTask.sdkContext.getPool();
        if (pool.hasSlotConfig(adTask.slotKey) && !pool.isSlotExpired(adTask.slotKey)) {
            String[] strArr = new String[]{"fetch config by slot", "slotKey:" + adTask.slotKey, "config not expired"};
            notifySuccess(adTask);
            return;
        }
        String url = pool.getSlotConfigUrl();
        AdStatsReporter.reportMediation(this.config, fromNewAppKey, false, false);
        String[] strArr = new String[]{"fetch config by slot", "slotKey:" + adTask.slotKey, "config expired", "url:".concat(String.valueOf(url))};
        HttpCall request = new HttpCall();
        request.request = buildRequest(url, fromNewAppKey);
        request.enqueue(this);
    }
}
