/*
 * Holds one round's prices and answers per-adn price queries made before or after they arrive.
 * Queries made before onResult are queued by the adn's hashCode. onResult stores the array,
 * answers every queued callback and marks the round finished; after that, queries are answered at
 * once from the stored prices. Both methods are synchronized, so no query can be queued after the
 * queue has been drained.
 */
package ad.request;

import android.util.SparseArray;

import adn.base.PriceInfo;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;

import java.util.ArrayList;
import java.util.List;

public final class PriceCollector implements SparsePriceCallback {

    private SparseArray<PriceInfo> prices;
    private volatile boolean finished;
    private final SparseArray<List<PriceCallback>> pendingCallbacks;
    public final List<AdnInfo> fetchers;
    public AdTask task;
    /**
     * 请求状态
     */
    public int state;
    public int requestLimit;

    public PriceCollector(AdTask task, List<AdnInfo> requiredFetchers, int limit) {
        this.task = task;
        fetchers = requiredFetchers;
        state = 2;
        requestLimit = limit;
        pendingCallbacks = new SparseArray<>();
        prices = new SparseArray<>();
    }

    /**
     * 获取出价
     *
     * @param callback 获取出价的回调
     */
    public final synchronized void fetchPrice(AdnInfo adnInfo, PriceCallback callback) {
        // A price is served only when it is present and non-negative; an absent entry or a
        // negative price gives onFail. Example: after a result holding 0.3 for A, a query for A
        // succeeds at once, and a query for an adn missing from the result fails at once.
        if (finished) {
            PriceInfo result = prices.get(adnInfo.hashCode());
            if (result != null && result.price >= 0) {
                callback.onSuccess(result);
            } else {
                callback.onFail();
            }
        } else {
            // The queue is keyed by adnInfo.hashCode(). A second request for the same adn before
            // the result arrives is queued behind the first, and both are answered.
            List<PriceCallback> callbacks = pendingCallbacks.get(adnInfo.hashCode());
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                pendingCallbacks.put(adnInfo.hashCode(), callbacks);
            }
            callbacks.add(callback);
        }
    }

    /**
     * 出价的最终返回
     */
    @Override
    public final synchronized void onResult(SparseArray<PriceInfo> resultPrice) {
        // The given array replaces the stored one, so later queries read only this result.
        prices = resultPrice;
        for (int i = 0; i < pendingCallbacks.size(); i++) {
            PriceInfo priceInfo = prices.get(pendingCallbacks.keyAt(i));
            for (PriceCallback callback : pendingCallbacks.valueAt(i)) {
                if (priceInfo != null && priceInfo.price >= 0) {
                    callback.onSuccess(priceInfo);
                } else {
                    callback.onFail();
                }
            }
        }
        // The queue is cleared and finished is set under the same lock, so every later query takes
        // the direct path and none is left waiting.
        pendingCallbacks.clear();
        finished = true;
    }

}
