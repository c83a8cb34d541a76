/*
 * Gets the configuration for one ad slot and notifies the listener. A slot config that is present
 * and unexpired is answered at once through onResult, with no request. Otherwise the slot key, app
 * key and listed device parameters are posted, and a successful reply is saved under the task's
 * slot key before onResult fires.
 */
package ad.config;

import ad.loader.core.AdTask;
import ad.loader.core.LoadCallbackHolder;

import app.stats.tasks.AdStatsReporter;

import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.HttpCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlotConfigRequest extends BaseConfigRequest {
    private LoadCallbackHolder.Callback listener;
    private AdTask task;

    public SlotConfigRequest(AdTask task, LoadCallbackHolder.Callback listener) {
        super(task.sdkContext);
        this.listener = listener;
        this.task = task;
    }

    @Override
    protected final void onFailure(boolean fromNewAppKey, String errorMsg) {
        // The first failure retries once with the backup-url flag set. If that retry also fails,
        // the listener gets onPrepare instead of onResult.
        if (!fromNewAppKey) {
            fetch(this.task, true);
        } else {
            this.listener.onPrepare(this.task);
        }
        logAndReportFail(errorMsg, fromNewAppKey, false, false);
    }

    @Override
    protected final void onSuccess(Request request, JSONObject json) {
        // The config is saved before the listener is notified, so the new slot config is already
        // stored when onResult runs.
        this.sdkContext.getConfig().saveSlotConfig(this.task.slotKey, json);
        notifySuccess(this.task);
        reportResult(request, false, false);
    }

    private void notifySuccess(AdTask adTask) {
        this.listener.onResult(adTask);
    }

    @Override
    protected final JSONObject buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : this.sdkContext.getParamStore().getAllParams().entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("slot_key", this.task.slotKey);
            body.put("app_key", this.sdkContext.getListener().getAppKey());
        } catch (JSONException ignored) {
        }
        return body;
    }

    public final synchronized void fetch(AdTask adTask, boolean fromNewAppKey) {
        ConfigReader pool = adTask.sdkContext.getConfig();
        if (pool.hasSlotConfig(adTask.slotKey) && !pool.isSlotExpired(adTask.slotKey)) {
            notifySuccess(adTask);
            return;
        }
        String url = pool.getSlotConfigUrl();
        AdStatsReporter.reportMediation(this.sdkContext, fromNewAppKey, false, false);
        HttpCall request = new HttpCall();
        request.request = buildRequest(url, fromNewAppKey);
        request.enqueue(this);
    }
}
