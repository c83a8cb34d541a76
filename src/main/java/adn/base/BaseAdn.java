/*
 * Base for banner adapters: buildProduct wraps the shared AdnProduct in a banner show adapter,
 * adds it to adAdapterList and only then calls onAdReceive, while the banner size comes from
 * adType.
 */
package adn.base;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import com.elravo.sdk.business.ad.AdnProduct;

/**
 * 横幅adapter的基础封装类
 *
 */
public abstract class BaseAdn extends BaseAdnProduct implements BannerAd {

  protected BaseAdn(final AdnInfo adnInfo, final AdTask adTask) {
    super(adnInfo, adTask);
  }

  @Override
  public void showFromSdk() {
    // BannerAd 没有 showFromSDK 行为
  }

  /**
   * Not overridable, so every subclass keeps this order of wrapping, listing and notifying.
   */
  public final void buildProduct() {
    AdnProduct adnProduct = createBaseAdnProduct();
    adAdapter = new app.ad.show.BannerAd(adnProduct, this, adSlot);
    adAdapterList.add(adAdapter);
    onAdReceive();
  }

  @Override
  public int getBannerHeight() {
    // adType 2 gives 300x250, 3 gives 320x50 and 4 gives 320x100; any other type yields -1 for
    // height and width alike.
    if (adnInfo.adType == 2) {
      return 250;
    } else if (adnInfo.adType == 3) {
      return 50;
    } else if (adnInfo.adType == 4) {
      return 100;
    }
    return -1;
  }

  @Override
  public int getBannerWidth() {
    if (adnInfo.adType == 2) {
      return 300;
    } else if (adnInfo.adType == 3) {
      return 320;
    } else if (adnInfo.adType == 4) {
      return 320;
    }
    return -1;
  }

}
