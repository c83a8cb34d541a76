package ad.request;

import ads.mediation.core.ad.adn.PriceFetcher;

import java.util.List;

/**
 * 一次价格拉取
 */
public interface PriceBatchCallback {
    /**
     * onSuccess receives every fetcher, including failed ones, when at least one valid price
     * exists. onFailure is called when none does.
     */
    void onSuccess(List<PriceFetcher> fetchers);

    void onFailure();
}
