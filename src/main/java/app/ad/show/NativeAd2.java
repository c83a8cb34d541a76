/*
 * Wraps a native ad product and passes view binding, cleanup and readiness calls through to it.
 * registerViews marks the ad as registered. updateObstructions acts only while that mark is set
 * and clears it once the product reports the obstruction update as done.
 */
package app.ad.show;

import android.view.View;
import android.view.ViewGroup;

import ad.loader.core.AdTask;
import com.elravo.sdk.business.ad.AdContainerView;

import com.elravo.sdk.business.ad.AdnProduct;

/**
 * 原生广告展示封装
 */
public class NativeAd2 extends AdShowBase {

    protected AdContainerView nativeAdView;
    /**
     * Set by registerViews and cleared only when calculateFriendlyObstructions returns true;
     * unregisterView leaves it unchanged.
     */
    protected boolean registeredForInteraction = false;

    protected adn.base.NativeAd2 nativeAd;

    public NativeAd2(AdnProduct adParams, adn.base.NativeAd2 nativeAd, AdTask adTask) {
        super(adParams, adTask);
        this.nativeAd = nativeAd;
    }

    /**
     * 注册广告视图，绑定点击事件
     *
     * @param decorView   广告所在的容器
     * @param clickViews  可点击的视图
     */
    public final void registerViews(ViewGroup decorView, View... clickViews) {
        registeredForInteraction = true;
        nativeAd.registerViewForInteraction(decorView, clickViews);
    }

    /**
     * 绑定媒体视图
     */
    final public void setMediaView(View view) {
        nativeAd.setNativeAdToMediaView(view);
    }

    final public void setIconView(View iconView) {
        nativeAd.setNativeAdToAdIconView(iconView);
    }

    final public void setChoiceView(View parent) {
        nativeAd.setNativeAdToChoiceView(parent);
    }

    /**
     * 反注册图片或视频view
     */
    final public void destroyMediaView(View refreshedView) {
        nativeAd.destroyMediaView(refreshedView);
    }

    /**
     * 反注册adIconView
     */
    final public void destroyIconView(View recyclerItemView) {
        nativeAd.destroyAdIconView(recyclerItemView);
    }

    /**
     * Hides the given root when it is non-null and returns false in every case; subclasses may
     * override this.
     */
    public boolean hideGroup(ViewGroup adRoot) {
        if (adRoot != null) {
            adRoot.setVisibility(View.GONE);
        }
        return false;
    }


    /**
     * This class provides no container and returns null; subclasses may override this.
     */
    public ViewGroup getContainer() {
        return null;
    }

    final public void updateObstructions(View adRoot) {
        // Calls made before registerViews, or after a true result, do nothing until registerViews
        // runs again.
        if (registeredForInteraction) {
            if (nativeAd.calculateFriendlyObstructions(adRoot)) {
                registeredForInteraction = false;
            }
        }
    }

    final public boolean isReady() {
        return nativeAd.isReady();
    }

    final public View getAdChoicesView() {
        return nativeAd.getAdChoicesView();
    }

    final public View getMediaView() {
        return nativeAd.getMediaView();
    }

    final public View getAdIconView() {
        return nativeAd.getAdIconView();
    }

    final public void unregisterView() {
        nativeAd.unregister();
    }

}
