/*
 * Runs one round of per-adn price fetches and reports the combined outcome once. startBidding
 * creates a product for each configured adn and then asks each product for its price, with this
 * batch as the listener. Each onPriceFetched call adds to the completed list. When that list
 * matches the pending list in size, batchCallback is called once: onSuccess if any product
 * reported a non-negative price, otherwise onFailure.
 */
package ad.request;

import adn.base.AdnFactory;
import adn.base.BaseAdnProduct;
import adn.base.AdnProduct;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.sessionstats.SessionStatsReporter;
import app.stats.tasks.AdStatsReporter;
import app.stats.tasks.TaskBidRequestTask;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次bid访问
 */
public final class PriceBatch implements PriceFetchListener {

    private PriceBatchCallback batchCallback;
    private AdTask task;

    /**
     * 所有参与出价的adn
     */
    private List<AdnProduct> pendingFetchers = new ArrayList<>();
    /**
     * 已返回出价结果的adn
     */
    private List<AdnProduct> completedFetchers = new ArrayList<>();
    private List<AdnInfo> adnEntries;
    /**
     * 有效出价的产生
     */
    private boolean hasValidPrice;

    public PriceBatch(AdTask task, PriceBatchCallback callback, List<AdnInfo> adns) {
        this.task = task;
        batchCallback = callback;
        adnEntries = adns;
    }

    /**
     * 开始一批出价请求
     */
    public final void startBidding() {
        TaskExecutor.post(4, new TaskBidRequestTask(task));
        for (AdnInfo adnEntry : adnEntries) {
            // Entries for which the factory returns null are dropped, so they never count toward
            // completion.
            BaseAdnProduct fetcher = AdnFactory.createAdn(adnEntry, task);
            if (fetcher == null) {
                continue;
            }
            pendingFetchers.add(fetcher);
        }
        // With no fetcher created, no price can come back, so the round fails at once.
        if (pendingFetchers.isEmpty()) {
            batchCallback.onFailure();
            return;
        }
        // All products are collected before any fetch starts, so a product that answers
        // synchronously inside fetchPrice is still compared against the full pending count.
        for (AdnProduct fetcher : pendingFetchers) {
            fetcher.fetchPrice(this);
        }
    }


    @Override
    public final void onPriceFetched(AdnProduct product) {
        completedFetchers.add(product);
        // A NaN price fails the >= test, as a negative one does.
        if (product.getPriceInfo() != null && product.getPriceInfo().price >= 0) {
            hasValidPrice = true;
        }
        // Completion is decided by count alone, so each product must call back exactly once.
        // Example: three products answering -1, 0.5 and no price set hasValidPrice on the second
        // callback. The third callback then passes all three to onSuccess, including the ones
        // without a price.
        boolean allFetched = completedFetchers.size() == pendingFetchers.size();
        if (allFetched) {
            if (hasValidPrice) {
                batchCallback.onSuccess(pendingFetchers);
            } else {
                // 报上结果
                for (AdnProduct fetcher : pendingFetchers) {
                    // With no valid price, every product is told it lost before the auction and
                    // bid results are reported and the failure is raised.
                    fetcher.notifyBid(false);
                }
                SessionStatsReporter.reportAuction(task, 0, pendingFetchers);
                AdStatsReporter.reportBidResult(task, 0, null);
                batchCallback.onFailure();
            }
        }
    }
}
