/*
 * Lets each adn product report that its price fetch has ended, with or without a price.
 */
package ad.request;

import adn.base.AdnProduct;

public interface PriceFetchListener {

    /**
     * 任一adn获取到价格信息的时候都需要及时更新给上层
     * 必须保证存在两种情况下都必须执行此回调
     * 1. 获取到价格
     * 2. 获取价格失败
     */
    void onPriceFetched(AdnProduct adnProduct);

}
