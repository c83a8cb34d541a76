/*
 * Adapts an admob native ad to the app's display container. Hiding the group leaves it visible and
 * still reports success. The container is picked according to whether the ad data is
 * self-rendered.
 */
package com.elravo.adn.admob;

import android.view.View;
import android.view.ViewGroup;

import adn.base.NativeAd2;
import ad.loader.core.AdTask;

import com.elravo.sdk.business.ad.AdnProduct;

public class AdmobNativeContainer extends app.ad.show.NativeAd2 {

    public AdmobNativeContainer(AdnProduct adnProduct, NativeAd2 adnLoader, AdTask adTask) {
        super(adnProduct, adnLoader, adTask);
    }

    @Override
    final public boolean hideGroup(ViewGroup admobAdContainer) {
        // admob 的容器保持可见
        if (admobAdContainer != null) {
            admobAdContainer.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    final public ViewGroup getContainer() {
        return nativeAd.getAdContainer(getAdData().isSelfRender());
    }
}
