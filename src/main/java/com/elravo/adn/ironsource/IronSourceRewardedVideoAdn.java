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
        (new String[1])[0] = "destroy called.";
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
                (new String[1])[0] = "adn is loading and new requests are not allowed, please wait preview ad use end.";
                return;
            } else {
                (new String[1])[0] = "adn is loading and new requests are not allowed, hang up this one.";
                return;
            }
        }

        // The queue check runs first, so requests the queue rejects never wait on init.
        if (IronSourceHelper.awaitInit()) {
            x.a(this);
            x.d(adnInfo.getPlacementId());
            onAdSend();
            (new String[1])[0] = "IronSource load rewarded ad.";
        } else {
            onAdError(a_2.SDK_NOT_READY);
            loadLimiter.onAdnLoadFinished(this);
            (new String[1])[0] = "adn is not initialized";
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
        String[] messages = {"onRewardedVideoAdClicked", "instanceId:" + placementId};
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onRewardedVideoAdClosed(String placementId) {

        String[] messages = {"onRewardedVideoAdClosed", "instanceId:" + placementId};
        // Event 4 goes out before the close callback. This adapter also sends event 1 on open and
        // event 3 on reward.
        sendAdEventCallBack(adAdapter, 4, null);
        sendCloseCallBack(adAdapter);
        loadLimiter.onAdnLoadFinished(this);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String placementId, b_2 ironSourceError) {

        String[] messages = {"onRewardedVideoAdLoadFailed", "instanceId:" + placementId, " error:" + (ironSourceError == null ? "" : ironSourceError)};
        onAdError(a_2.LOAD_FAILED);
        // The slot is released after the error is reported.
        loadLimiter.onAdnLoadFinished(this);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String placementId) {

        // The queue is not released here. It is released later, when the ad closes or is destroyed.
        buildProduct();
        String[] messages = {"onRewardedVideoAdLoadSuccess", "instanceId:" + placementId};
    }

    @Override
    public void onRewardedVideoAdOpened(String placementId) {

        String[] messages = {"onRewardedVideoAdOpened", "instanceId:" + placementId};
        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placementId) {

        String[] messages = {"onRewardedVideoAdRewarded", "instanceId : " + placementId};
        sendAdEventCallBack(adAdapter, 3, null);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String placementId, b_2 ironSourceError) {

        // A show failure sends no callback. It is only logged.
        String[] messages = {"onRewardedVideoAdShowFailed", "instanceId:" + placementId, " error:" + (ironSourceError == null ? "" : ironSourceError)};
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
            (new String[1])[0] = "showRewardedVideo called, instanceId = " + adnInfo.getPlacementId();
            x.f(adnInfo.getPlacementId());
        } else {
            (new String[1])[0] = "show called failed, rewarded video ad is not available";
        }
    }
}
