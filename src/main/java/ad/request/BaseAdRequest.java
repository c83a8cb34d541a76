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

/**
 * Base for one price request. reportRequestStart sets the start time that reportPriceResult
 * measures against, so it must run first. Otherwise startTime is still 0 and the reported duration
 * is the whole epoch time in milliseconds.
 */
public abstract class BaseAdRequest implements RequestCallback {
    protected final AdTask slot;
    protected final List<AdnInfo> adns;
    protected final int adType;
    protected final int bidType;
    protected SparseArray<PriceInfo> adnResults;
    protected JSONArray extraParams;
    protected String sessionId;
    protected String slotKey;
    protected int responseCode;
    private SparsePriceCallback callback;
    private long startTime;

    /**
     * Results start as an empty SparseArray, so the callback never receives null even when no
     * price arrived.
     */
    BaseAdRequest(AdTask adTask, SparsePriceCallback sparsePriceCallback, List<AdnInfo> list, int adType, int bidType) {
        this.callback = sparsePriceCallback;
        this.adns = list;
        this.slot = adTask;
        this.adType = adType;
        this.bidType = bidType;
        this.adnResults = new SparseArray<>();
    }

    protected final void reportPriceResult(int code) {
        (new String[1])[0] = ("request price result : ".concat(String.valueOf(code)));
        SessionStatsReporter.reportPriceReceived(this.slot, this.slotKey, code, this.adType, this.bidType, this.sessionId, this.extraParams, 10008, this.slot.getBidType());
        AdTask adTask = this.slot;
        String str = this.slotKey;
        int bidType = adTask.getBidType();
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        // responseCode is only set by parseResponse; before that it is 0.
        int i = this.responseCode;
        TaskExecutor.post(4, new PriceFetchResultTask(adTask, str, bidType, code, currentTimeMillis, i, this.sessionId));
        SparsePriceCallback callback = this.callback;
        // The callback is optional; both stats reports are sent whether or not it is set.
        if (callback != null) {
            callback.onResult(this.adnResults);
        }
    }

    protected final void reportRequestStart() {
        this.startTime = System.currentTimeMillis();
        SessionStatsReporter.reportPriceEnquiry(this.slot, this.slotKey, this.adType, this.bidType, this.adns, 10008, this.slot.getBidType());
        AdTask adTask = this.slot;
        String str = this.slotKey;
        TaskExecutor.post(4, new PriceFetchRequestTask(adTask, str, adTask.getBidType()));
    }

    public abstract void start();

    protected final JSONObject parseResponse(Response response) {
        String f;
        // The code is stored before any check, so the result report carries it even when the body
        // is rejected.
        this.responseCode = response.code;
        if (this.responseCode != 200) {
            return null;
        }
        try {
            // Encryption is decided by the SDK context, not by anything in the response.
            if (RequestHelper.isPriceEncrypted(this.slot.sdkContext)) {
                f = CryptoUtils.decryptToString(response.body.bytes());
            } else {
                f = response.body.string();
            }
        } catch (IOException unused) {
            f = null;
        }
        // Null covers non-200, unreadable, empty and non-JSON bodies alike; callers cannot tell
        // these cases apart.
        if (StringUtils.isNullOrEmpty(f)) {
            return null;
        }
        try {
            return new JSONObject(f);
        } catch (JSONException unused2) {
            return null;
        }
    }
}
