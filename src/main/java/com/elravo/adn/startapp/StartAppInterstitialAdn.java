package com.elravo.adn.startapp;

import android.app.Activity;

import adn.base.FullScreenAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * Fullscreen adapter. Each load creates a new StartAppAd, and show passes the placement id as the
 * ad tag.
 */
public class StartAppInterstitialAdn extends FullScreenAdProduct implements AdDisplayListener, AdEventListener {

    StartAppAd startAppAd;
    private StartAppHelper.StartAppActivityCallback activityCallback;

    public StartAppInterstitialAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        StartAppHelper.initSdk(this.adnInfo.getAdnAppKey(), adTask.activityRef);
        // One lifecycle listener is added per instance, tied to the task's activity reference. Each
        // load hands it the new ad, and destroy removes it.
        activityCallback = new StartAppHelper.StartAppActivityCallback(adTask.activityRef, startAppAd);
        ActivityCallbackManager.getInstance().addListener(activityCallback);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    /**
     * Every error path goes through here, so each one reports onAdError once. The error code is
     * only logged.
     */
    private void reportAdErrorResult(a_2 error) {
        onAdError(error);
        String[] messages = {"onRequestFailure ", "error code:" + error.getErrorCode()};
    }

    @Override
    public void adClicked(Ad ad) {
        String[] messages = {"adClicked", "ad tag (placement id) = " + adnInfo.getPlacementId()};
        sendClickCallBack(adAdapter);
    }

    @Override
    public void adDisplayed(Ad ad) {
        String[] messages = {"adDisplayed", "ad tag (placement id) = " + adnInfo.getPlacementId()};
        sendShowCallBack(adAdapter);
    }

    @Override
    public void adHidden(Ad ad) {
        String[] messages = {"adHidden", "ad tag (placement id) = " + adnInfo.getPlacementId()};
        sendCloseCallBack(adAdapter);
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        String[] messages = {"adNotDisplayed", "ad tag (placement id) = " + adnInfo.getPlacementId()};
    }

    @Override
    public void destroy() {
        // Clearing the reference makes isReadyForShow return false and makes show a no-op.
        startAppAd = null;
        ActivityCallbackManager.getInstance().removeListener(activityCallback);
    }

    @Override
    public boolean isReadyForShow() {
        // This is false until a load has created the ad. After that it defers to the ad's isReady.
        return startAppAd != null ? startAppAd.isReady() : false;
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);

        //获取activity
        final Activity act = adSlot.activityRef == null ? null : adSlot.activityRef.get();
        // A cleared activity fails before init is awaited.
        if (act == null) {
            reportAdErrorResult(a_2.SDK_NOT_READY);
            return;
        }

        if (StartAppHelper.awaitInit()) {
            // Each load replaces the previous ad object, so only the latest one can be shown.
            startAppAd = new StartAppAd(act);
            activityCallback.startAppAd = startAppAd;
            startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdPreferences().setAdTag(adnInfo.getPlacementId()), this);
            onAdSend();
            (new String[1])[0] = "load ad send";
        } else {
            reportAdErrorResult(a_2.SDK_NOT_READY);
            (new String[1])[0] = "adn is not initialized";
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        reportAdErrorResult(a_2.LOAD_FAILED);
        (new String[1])[0] = "onFailedToReceiveAd, msg = " + (ad == null ? "null" : ad.getErrorMessage());
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // The product is built without checking ad or isReady. Readiness is only logged.
        buildProduct();
        (new String[1])[0] = "onReceiveAd, isReady = " + (ad == null ? "error, ad is null" : ad.isReady());
    }

    @Override
    public void show() {
        // When nothing has been loaded, show does nothing and sends no callback.
        if (startAppAd != null) {
            startAppAd.showAd(adnInfo.getPlacementId(), this);
        }
    }
}
