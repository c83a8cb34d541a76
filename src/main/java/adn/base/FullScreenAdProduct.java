/*
 * Base for products that a subclass shows and destroys, wrapped in an InterstitialAd2 adapter when
 * built.
 */
package adn.base;

import app.ad.show.InterstitialAd2;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;

public abstract class FullScreenAdProduct extends BaseAdnProduct {

    protected FullScreenAdProduct(AdnInfo adnInfo, AdTask adSlot) {
        super(adnInfo, adSlot);
    }

    public abstract boolean isReadyForShow();

    /**
     * Each call adds one more adapter to adAdapterList and then runs onAdReceive.
     */
    public final void buildProduct() {
            com.elravo.sdk.business.ad.AdnProduct adnProduct = createBaseAdnProduct();
            adAdapter = new InterstitialAd2(adnProduct, this, adSlot);
            adAdapterList.add(adAdapter);
            onAdReceive();

    }

    public abstract void show();

    public abstract void destroy();
}
