package adn.base;

import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.config.AdnInfo;
import ad.request.PriceFetchListener;

/**
 * In BaseAdnProduct, getPrice gives -1 until a price is stored. getStatus is -1 until loading ends
 * as 1 loaded, 0 failed or 2 timed out.
 */
public interface AdnProduct {



    /**
     * 获取价格信息
     *
     * @param listener PriceFetchListener
     */
    void fetchPrice(PriceFetchListener listener);

    /**
     * 加载广告
     *
     * @param callBack AdLoadRequest
     */
    void loadAd(AdLoadRequest callBack);

    /**
     * 上报竞价结果
     */
    void notifyBid(boolean bidSuccessful);

    /**
     * 获取adn信息
     * @return AdnInfo
     */
    AdnInfo getAdnInfo();

    /**
     * 获取价格
     * @return price
     */
    double getPrice();

    /**
     * 获取出价信息
     * @return PriceInfo
     */
    PriceInfo getPriceInfo();

    /**
     * 获取广告状态
     * @return 状态
     */
    int getStatus();

}
