/*
 * Presents Vungle rewarded videos to the mediation layer through the VideoAdProduct base; pause,
 * resume and destroy do nothing. Construction starts an unforced SDK init. loadAd waits on the
 * shared VungleInit state, then asks Vungle to load the placement with this object as load
 * callback, and onAdLoad or onError turns the result into buildProduct or an error code. show
 * plays the placement and translates the SDK's start, end and error callbacks into show, reward,
 * end and close callbacks. A not-initialized SDK error from load or play forces a fresh init.
 */
package com.elravo.adn.vungle;

import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.util.Logger;
import sdk.ads.core.mediation.callback.AdLoadRequest;

import com.elravo.api.a_2;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleRewardedAdn extends VideoAdProduct implements LoadAdCallback {

    public VungleRewardedAdn(AdnInfo adnInfo, AdTask task) {
        super(adnInfo, task);
        // Unforced: init starts only if it has never begun or the previous attempt failed.
        initSdk(false);
    }

    @Override
    public boolean isReadyForShow() {
        // True only when the SDK is initialized and this placement has an ad it can play.
        return isPlacementReady(adnInfo.getPlacementId());
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadAd(AdLoadRequest adRequest) {
        super.loadAd(adRequest);
        // Blocks for up to ten seconds if init is still running.
        if (VungleInit.waitForInit()) {
            // Marks bracket just the load request; the outcome is delivered later to onAdLoad or
            // onError.
            linkInfo.mark("ad_pst");
            Vungle.loadAd(adnInfo.getPlacementId(), this);
            linkInfo.mark("ad_pet");
            // Signals that the request was sent, ahead of any load result.
            onAdSend();
        } else {
            // Covers a failed init and an init still unfinished after the ten-second wait.
            onAdError(a_2.INIT_ERROR);
            Logger.log("VungleRewardedAdn","vungle load ad but init error getPlacementId = " + adnInfo.getPlacementId());
        }
    }

    @Override
    public void onAdLoad(String id) {
        Logger.log("VungleRewardedAdn","LoadAdCallback onAdLoad getPlacementId = "+ id + " current getPlacementId = "+ adnInfo.getPlacementId());
        // Checks this instance's placement, not the id the callback reports.
        if (isPlacementReady(adnInfo.getPlacementId())) {
            buildProduct();
        } else {
            onAdError(a_2.f);
        }
    }

    @Override
    public void onError(String id, Throwable throwable) {
        Logger.log("VungleRewardedAdn","LoadAdCallback onError getPlacementId= " + id + " Error = "+throwable.getLocalizedMessage());
        // Forces a re-init when the SDK reports not initialized, then reports the load failure.
        handleInitError(throwable);
        onAdError(a_2.f);
    }

    @Override
    public void show() {
        if (isPlacementReady(adnInfo.getPlacementId())) {
            final String placementId = adnInfo.getPlacementId();
            AdConfig adConfig = new AdConfig();
            // Fixed on every play: back button not enabled immediately, no auto-rotate, sound on.
            adConfig.setBackButtonImmediatelyEnabled(false);
            adConfig.setAutoRotate(false);
            adConfig.setMuted(false);
            Vungle.playAd(placementId, adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    Logger.log("VungleRewardedAdn","PlayAdCallback onAdStart placeMentId = "+id);
                    // The show callback goes out before event 1.
                    sendShowCallBack(adAdapter);
                    // event 1: shown
                    sendAdEventCallBack(adAdapter, 1, null);
                }

                // Reward is sent only when the video was completed, whatever isCTAClicked is, and
                // always before the close event.
                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    Logger.log("VungleRewardedAdn","PlayAdCallback onAdEnd placeMentId = "+id + " completed = " +completed + " isCTAClicked = "+isCTAClicked);
                    // event 3: reward, event 4: video end, then the close
                    if (completed) {
                        sendAdEventCallBack(adAdapter, 3, null);
                    }
                    sendAdEventCallBack(adAdapter, 4, null);
                    sendCloseCallBack(adAdapter);
                }

                @Override
                public void onError(String id, Throwable throwable) {
                    Logger.log("VungleRewardedAdn","PlayAdCallback onError placeMentId = "+id + "Error = " +throwable.getLocalizedMessage());
                    // A play error ends the show, so the caller gets the close; it also triggers a
                    // re-init check.
                    sendCloseCallBack(adAdapter);
                    handleInitError(throwable);
                }
            });
        } else {
            // No play and no callback, so the caller receives no close.
            Logger.log("VungleRewardedAdn","vungleRewardAdn is not ready");
        }
    }

    private void initSdk(boolean forceInit) {
        VungleInit.initSdk(context, adnInfo.getAdnAppKey(), forceInit);
    }

    private void handleInitError(Throwable throwable) {
        // The throwable must be a non-null VungleException, or this cast and the next call fail.
        VungleException vungleException = (VungleException) throwable;
        Logger.log("VungleRewardedAdn","checkInitStatus: " + vungleException.getExceptionCode());
        if (vungleException.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
            // Forced init ignores the current state and sets it to initing again, even when init
            // already succeeded.
            initSdk(true);
        }
    }

    private static boolean isPlacementReady(String id) {
        // Short-circuits, so canPlayAd is queried only after the SDK reports it is initialized.
        return Vungle.isInitialized() && Vungle.canPlayAd(id);
    }
}
