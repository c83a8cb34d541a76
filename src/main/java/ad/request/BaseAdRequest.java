/*
 * Base for price requests that cover one task's ad networks; subclasses implement start and the
 * network callbacks. reportRequestStart stamps the start time and posts enquiry stats.
 * parseResponse keeps the HTTP status and returns the body as JSON or null. reportPriceResult
 * posts result stats with the elapsed time and status, then passes adnResults to the callback.
 */
package ad.request;

import android.util.SparseArray;

import adn.base.PriceInfo;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;

import app.sessionstats.SessionStatsReporter;
import app.stats.tasks.PriceFetchRequestTask;
import app.stats.tasks.PriceFetchResultTask;
import app.util.CryptoUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestHelper;
import com.elravo.sdk.common.net.request.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdRequest implements RequestCallback {
    protected final AdTask task;
    protected final List<AdnInfo> adns;
    protected final int adType;
    protected final int bidType;
    /**
     * The callback receives this same instance that subclasses write into, so later writes are
     * visible to the receiver.
     */
    protected SparseArray<PriceInfo> adnResults;
    protected JSONArray extraParams;
    protected String searchPriceId;
    protected String requestId;
    protected int responseCode;
    private SparsePriceCallback callback;
    private long startTime;

    BaseAdRequest(AdTask task, SparsePriceCallback callback, List<AdnInfo> adns, int adType, int bidType) {
        this.callback = callback;
        this.adns = adns;
        this.task = task;
        this.adType = adType;
        this.bidType = bidType;
        this.adnResults = new SparseArray<>();
    }

    /**
     * Call only after reportRequestStart. While startTime is still 0, the elapsed time would be
     * the current epoch milliseconds rather than a duration. With a start at 1000 ms and a report
     * at 1450 ms, the task records 450.
     */
    protected final void reportPriceResult(int code) {
        SessionStatsReporter.reportPriceReceived(this.task, this.requestId, code, this.adType, this.bidType, this.searchPriceId, this.extraParams, 10008, this.task.getBidType());
        TaskExecutor.post(4, new PriceFetchResultTask(this.task, this.requestId, this.task.getBidType(), code, System.currentTimeMillis() - this.startTime, this.responseCode, this.searchPriceId));
        if (this.callback != null) {
            this.callback.onResult(this.adnResults);
        }
    }

    protected final void reportRequestStart() {
        this.startTime = System.currentTimeMillis();
        SessionStatsReporter.reportPriceEnquiry(this.task, this.requestId, this.adType, this.bidType, this.adns, 10008, this.task.getBidType());
        TaskExecutor.post(4, new PriceFetchRequestTask(this.task, this.requestId, this.task.getBidType()));
    }

    public abstract void start();

    protected final JSONObject parseResponse(Response response) {
        String body;
        // The code is recorded before the status check, so a failed status such as 404 still
        // reaches the result stats. It stays 0 if no response has been parsed.
        this.responseCode = response.code;
        if (this.responseCode != 200) {
            return null;
        }
        try {
            if (RequestHelper.isPriceEncrypted(this.task.sdkContext)) {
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
            return new JSONObject(body);
        } catch (JSONException ignored) {
            return null;
        }
    }
}
