/*
 * Base for products that a subclass shows, pauses, resumes and destroys, wrapped in a FullScreenAd
 * adapter when built.
 */
package adn.base;

import app.ad.show.FullScreenAd;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;

public abstract class VideoAdProduct extends BaseAdnProduct {


    protected VideoAdProduct(AdnInfo adnInfo, AdTask adSlot) {
        super(adnInfo, adSlot);
    }

    /**
     * 展示广告
     */
    public abstract void show();

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();

    public abstract boolean isReadyForShow();

    /**
     * Each call adds one more FullScreenAd adapter and then runs onAdReceive, which cancels the
     * load timeout and posts the result.
     */
    public final void buildProduct() {
            com.elravo.sdk.business.ad.AdnProduct adnProduct = createBaseAdnProduct();
            adAdapter = new FullScreenAd(adnProduct, this, adSlot);
            adAdapterList.add(adAdapter);
            onAdReceive();

    }

}
