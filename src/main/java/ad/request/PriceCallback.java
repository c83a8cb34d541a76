/*
 * Receives one adn's price, or a failure, from a price collector.
 */
package ad.request;

import adn.base.PriceInfo;

public interface PriceCallback {
    void onSuccess(PriceInfo priceInfo);

    void onFail();
}
