/*
 * Loads and shows a StartApp full-page interstitial for one placement. The constructor starts the
 * shared init and registers a lifecycle listener. Each loadAd waits for init, creates a new
 * StartAppAd and gives it to that listener so activity pause and resume reach it. It then starts a
 * full-page load with this object as listener. Load events become product or error results, and
 * display events become show, click and close callbacks.
 */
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

public class StartAppInterstitialAdn extends FullScreenAdProduct implements AdDisplayListener, AdEventListener {

    /**
     * Replaced on each load that passes init, so the previous ad object is dropped. It is null
     * before the first load and after destroy.
     */
    StartAppAd startAppAd;
    private StartAppHelper.StartAppActivityCallback activityCallback;

    public StartAppInterstitialAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        StartAppHelper.initSdk(this.adnInfo.getAdnAppKey(), adTask.activityRef);
        // One lifecycle listener is added per instance, tied to the task's activity reference. Each
        // load hands it the new ad, and destroy removes it.
        activityCallback = new StartAppHelper.StartAppActivityCallback(adTask.activityRef, startAppAd);
        // The listener was given a null startAppAd, since the field is not yet set, so it ignores
        // pause and resume until loadAd assigns one.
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
        // Clearing the field makes isReadyForShow return false and show do nothing.
        startAppAd = null;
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

        // Waits up to ten seconds for init. When init was refused, as with a null activity or an
        // empty key, it fails at once with SDK_NOT_READY.
        if (StartAppHelper.awaitInit()) {
            startAppAd = new StartAppAd(activity);
            // The listener gets the new ad before loading, so pauses during the load reach this ad
            // and not an earlier one.
            activityCallback.startAppAd = startAppAd;
            startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdPreferences().setAdTag(adnInfo.getPlacementId()), this);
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
        // The product is built without checking ad or isReady.
        buildProduct();
    }

    @Override
    public void show() {
        if (startAppAd != null) {
            // The same object receives the display events, so adDisplayed, adClicked and adHidden
            // drive the show, click and close callbacks.
            startAppAd.showAd(adnInfo.getPlacementId(), this);
        }
    }
}
