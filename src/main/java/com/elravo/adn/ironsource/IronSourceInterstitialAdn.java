/*
 * Adapts one interstitial placement to the mediation base class. The constructor registers a
 * lifecycle listener and starts the shared helper init. loadAd blocks on that init, then passes
 * this object to x.a and requests the placement. The callback methods turn load, open, click and
 * close events into the base class's product, error and callback calls. Unlike the rewarded video
 * adapter, no load queue limits concurrent loads.
 */
package com.elravo.adn.ironsource;

import c.d.b.u0.b_2;
import c.d.b.w0.i;
import c.d.b.x;
import adn.base.FullScreenAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

public class IronSourceInterstitialAdn extends FullScreenAdProduct implements i {

    private IronSourceHelper.IronSourceActivityCallback activityCallback;

    public IronSourceInterstitialAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        // The listener holds the task's activity, which may be null, and then forwards no pause or
        // resume.
        activityCallback = new IronSourceHelper.IronSourceActivityCallback(adTask.activityRef == null ? null : adTask.activityRef.get());
        ActivityCallbackManager.getInstance().addListener(activityCallback);
        IronSourceHelper.initSdk(this.adnInfo.getAdnAppKey(), adSlot.activityRef);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void destroy() {

        // The null check makes a second destroy do nothing.
        if (activityCallback != null) {
            ActivityCallbackManager.getInstance().removeListener(activityCallback);
            activityCallback = null;
        }
    }

    @Override
    public boolean isReadyForShow() {
        return x.a(adnInfo.getPlacementId());
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);
        // awaitInit can block this thread for up to ten seconds. It returns false at once when
        // init was refused, for example for a null activity or an empty key, and it returns false
        // after the wait if init is still running.
        if (IronSourceHelper.awaitInit()) {
            onAdSend();
            x.a(this);
            x.c(adnInfo.getPlacementId());
        } else {
            onAdError(a_2.SDK_NOT_READY);
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        sendCloseCallBack(adAdapter);
    }

    @Override
    public void onInterstitialAdLoadFailed(String placementId, b_2 ironSourceError) {
        // Every load failure maps to LOAD_FAILED. The error object is not used.
        onAdError(a_2.LOAD_FAILED);
    }

    @Override
    public void onInterstitialAdOpened(String placementId) {
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onInterstitialAdReady(String placementId) {
        buildProduct();
    }

    @Override
    public void onInterstitialAdShowFailed(String placementId, b_2 ironSourceError) {
    }

    @Override
    public void show() {
        String placementId = adnInfo.getPlacementId();
        // Show does nothing unless the same check used by isReadyForShow passes.
        if (x.a(placementId)) {
            x.e(placementId);
        }
    }
}
