/*
 * Loads and shows a StartApp rewarded video for one placement, with the same flow as the
 * interstitial adapter. The constructor starts the shared init and registers a lifecycle listener.
 * Each loadAd waits for init, creates a new StartAppAd, hands it to the listener and loads in
 * rewarded video mode. In addition, it takes video events from the ad and sends event code 1 on
 * display, and codes 3 then 4 on video completion, alongside the show and close callbacks.
 */
package com.elravo.adn.startapp;

import android.app.Activity;

import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppRewardedVideoAdn extends VideoAdProduct implements VideoListener, AdDisplayListener, AdEventListener {

    private StartAppAd startAppAd;
    private StartAppHelper.StartAppActivityCallback activityCallback;

    public StartAppRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        StartAppHelper.initSdk(this.adnInfo.getAdnAppKey(), adTask.activityRef);
        // One lifecycle listener is added per instance, tied to the task's activity reference. Each
        // load hands it the new ad, and destroy removes it.
        activityCallback = new StartAppHelper.StartAppActivityCallback(adTask.activityRef, startAppAd);
        // The listener starts with a null ad, since startAppAd is unset here, and forwards pause
        // and resume only once loadAd assigns one.
        ActivityCallbackManager.getInstance().addListener(activityCallback);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    private void reportAdErrorResult(a_2 error) {
        onAdError(error);
    }

    @Override
    public void adClicked(Ad ad) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void adDisplayed(Ad ad) {
        sendShowCallBack(adAdapter);
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void adHidden(Ad ad) {
        sendCloseCallBack(adAdapter);
    }

    @Override
    public void adNotDisplayed(Ad ad) {
    }

    @Override
    public void destroy() {
        // After this, isReadyForShow returns false and show does nothing until a new load.
        if (startAppAd != null) {
            startAppAd = null;
        }
        ActivityCallbackManager.getInstance().removeListener(activityCallback);
    }

    @Override
    public boolean isReadyForShow() {
        return startAppAd != null ? startAppAd.isReady() : false;
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);

        //获取activity
        final Activity activity = adSlot.activityRef == null ? null : adSlot.activityRef.get();
        if (activity == null) {
            reportAdErrorResult(a_2.SDK_NOT_READY);
            return;
        }

        // For example, when the constructor saw a null activity, the state is -1 and this fails at
        // once. An init still running after ten seconds also fails.
        if (StartAppHelper.awaitInit()) {
            startAppAd = new StartAppAd(activity);
            activityCallback.startAppAd = startAppAd;
            // The video listener is set before loading so that completion reaches
            // onVideoCompleted.
            startAppAd.setVideoListener(this);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdPreferences().setAdTag(adnInfo.getPlacementId()), this);
            onAdSend();
        } else {
            reportAdErrorResult(a_2.SDK_NOT_READY);
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        reportAdErrorResult(a_2.LOAD_FAILED);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        buildProduct();
    }

    @Override
    public void onVideoCompleted() {
        // Completion sends code 3 then code 4, in that order. adHidden separately sends the close
        // callback.
        sendAdEventCallBack(adAdapter, 3, null);
        sendAdEventCallBack(adAdapter, 4, null);
    }

    @Override
    public void pause() {
        // pause and resume forward to the current ad directly. The activity listener makes the
        // same calls on activity pause and resume.
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    @Override
    public void resume() {
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    public void show() {
        if (startAppAd != null) {
            startAppAd.showAd(adnInfo.getPlacementId(), this);
        }
    }
}
