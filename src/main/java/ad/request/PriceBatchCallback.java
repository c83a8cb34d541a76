/*
 * Receives the single outcome of one price batch round.
 */
package ad.request;

import adn.base.AdnProduct;

import java.util.List;

/**
 * 一次价格拉取
 */
public interface PriceBatchCallback {
    void onSuccess(List<AdnProduct> fetchers);

    void onFailure();
}
