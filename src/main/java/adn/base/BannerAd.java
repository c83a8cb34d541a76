/*
 * Contract for a banner ad that supplies its display view and slot size, and can show itself.
 */
package adn.base;

import android.view.View;

public interface BannerAd {
    /**
     * 获取展示view
     * @return View
     */
    View view();

    /**
     * 获取广告位宽度
     */
    int getBannerWidth();

    /**
     * 获取广告位高度
     */
    int getBannerHeight();

    void showFromSdk();
}
