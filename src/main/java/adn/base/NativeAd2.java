/*
 * Contract for a native ad: it supplies media, icon and ad-choices views, binds itself to them,
 * registers clickable views in a container and releases those views.
 */
package adn.base;

import android.view.View;
import android.view.ViewGroup;

public interface NativeAd2 {

    /**
     * 获取view
     * @return 展示的view
     */
    View getMediaView();

    View getAdIconView();

    View getAdChoicesView();

    /**
     * 展示广告
     */
    void showFromSdk();

    void unregister();

    boolean isReady();

    void destroyMediaView(View mediaView);

    void destroyAdIconView(View adIconView);

    void setNativeAdToChoiceView(View adChoiceView);

    void setNativeAdToAdIconView(View adIconView);

    void setNativeAdToMediaView(View mediaView);

    void registerViewForInteraction(ViewGroup container, View... clickableViews);

    boolean calculateFriendlyObstructions(View adView);

    ViewGroup getAdContainer(boolean init);
}
