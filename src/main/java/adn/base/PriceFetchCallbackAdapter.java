/*
 * Forwards a price collector's success and failure to onPriceSuccess2 and onPriceFailed, so a
 * success that arrives after the price timeout is still dropped.
 */
package adn.base;

import ad.request.PriceCallback;

final class PriceFetchCallbackAdapter implements PriceCallback {

    final BaseAdnProduct adProduct;

    PriceFetchCallbackAdapter(BaseAdnProduct adProduct) {
        this.adProduct = adProduct;
    }

    @Override
    public final void onSuccess(PriceInfo priceInfo) {
        adProduct.onPriceSuccess2(priceInfo);
    }

    @Override
    public final void onFail() {
        adProduct.onPriceFailed();
    }
}
