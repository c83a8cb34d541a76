package com.elravo.adn.ironsource;

import c.d.b.u0.b_2;
import c.d.b.w0.j;
import c.d.b.x;
import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import ad.queue.AdLoadQueue;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

/**
 * Rewarded-video adapter. Each load passes through a queue shared by all instances before it waits
 * on the helper's init.
 */
public class IronSourceRewardedVideoAdn extends VideoAdProduct implements j {

    /**
     * This queue is static, so every instance in the process shares it.
     */
    private static AdLoadQueue loadLimiter = new AdLoadQueue(); // 控制加载并发
    private IronSourceHelper.IronSourceActivityCallback activityCallback;

    public IronSourceRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        activityCallback = new IronSourceHelper.IronSourceActivityCallback(adTask.activityRef == null ? null : adTask.activityRef.get());
        ActivityCallbackManager.getInstance().addListener(activityCallback);
        IronSourceHelper.initSdk(this.adnInfo.getAdnAppKey(), adSlot.activityRef);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void destroy() {
        if (activityCallback != null) {
            ActivityCallbackManager.getInstance().removeListener(activityCallback);
            activityCallback = null;
            // A destroyed ad sends no close, so the queue slot held since its load is given up.
            loadLimiter.onAdnLoadFinished(this);
        }
    }

    @Override
    public boolean isReadyForShow() {
        return x.b(adnInfo.getPlacementId());
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);
        // The offer result decides the path. A positive value continues. A negative value fails
        // with ADN_LOADING. Zero returns without any callback.
        int result = loadLimiter.offer(this);
        if (result <= 0) {
            if (result < 0) {
                onAdError(a_2.ADN_LOADING);
                return;
            } else {
                return;
            }
        }

        // The queue check runs first, so requests the queue rejects never wait on init.
        if (IronSourceHelper.awaitInit()) {
            x.a(this);
            x.d(adnInfo.getPlacementId());
            onAdSend();
        } else {
            onAdError(a_2.SDK_NOT_READY);
            loadLimiter.onAdnLoadFinished(this);
        }
    }

    @Override
    public final void onLoadAdTimeOut() {
        super.onLoadAdTimeOut();
        // The queue slot is released on timeout, on init or load failure, on close and on destroy.
        // A successful load keeps the slot until the ad is closed or destroyed.
        loadLimiter.onAdnLoadFinished(this);
    }

    @Override
    public void onRewardedVideoAdClicked(String placementId) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onRewardedVideoAdClosed(String placementId) {

        // Event 4 goes out before the close callback. This adapter also sends event 1 on open and
        // event 3 on reward.
        sendAdEventCallBack(adAdapter, 4, null);
        sendCloseCallBack(adAdapter);
        loadLimiter.onAdnLoadFinished(this);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String placementId, b_2 ironSourceError) {

        onAdError(a_2.LOAD_FAILED);
        // The slot is released after the error is reported.
        loadLimiter.onAdnLoadFinished(this);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String placementId) {

        // The queue is not released here. It is released later, when the ad closes or is destroyed.
        buildProduct();
    }

    @Override
    public void onRewardedVideoAdOpened(String placementId) {

        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placementId) {

        sendAdEventCallBack(adAdapter, 3, null);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String placementId, b_2 ironSourceError) {

        // A show failure sends no callback.
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

        // When the placement is not ready, nothing is shown and nothing is reported.
        if (x.b(adnInfo.getPlacementId())) {
            x.f(adnInfo.getPlacementId());
        }
    }
}
