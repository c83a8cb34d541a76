/*
 * Loads one AppLovin interstitial by zone and shows it through a dialog. loadAd creates the dialog
 * and attaches its listeners on the calling thread, while the zone request runs in a posted task.
 * A received ad is kept in readyAd, and both isReadyForShow and show depend on it. Display and
 * hide events become show and close callbacks.
 */
package com.elravo.adn.applovin;

import adn.base.FullScreenAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.TaskExecutor;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.elravo.api.a_2;

public class ApplovinInterstitialAdn extends FullScreenAdProduct {

    private AppLovinAd readyAd;
    private AppLovinInterstitialAdDialog interstitialDialog;

    public ApplovinInterstitialAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    public boolean isReadyForShow() {
        // Readiness only checks that an ad was received. Nothing in this class clears readyAd, so
        // it stays true once set.
        return readyAd != null;
    }

    @Override
    public void loadAd(AdLoadRequest loadParam) {
        super.loadAd(loadParam);
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
        final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(adnInfo.getAdnAppKey(), appLovinSdkSettings, context);
        // The dialog is created before the task is posted, so it is already set if show is called
        // before the load finishes; in that case show stops on the null readyAd instead.
        interstitialDialog = AppLovinInterstitialAd.create(appLovinSdk, context);

        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                AppLovinAdService appLovinAdService = appLovinSdk.getAdService();
                appLovinAdService.loadNextAdForZoneId(adnInfo.getPlacementId(), new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // readyAd is stored before buildProduct so that the ad can be shown as
                        // soon as the product is built.
                        readyAd = appLovinAd;
                        buildProduct();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        onAdError(a_2.NO_FILL);
                    }
                });

                onAdSend();
            }
        });

        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // An ad was displayed in the ad view!
                sendShowCallBack(adAdapter);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // The previous ad was hidden from the ad view!
                sendCloseCallBack(adAdapter);
            }
        });
        // Clicks send no click callback.
        interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
            }
        });
    }

    @Override
    final public void checkoutAdnSdkBuildIn() {
        // 什么都不做
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {
        // Calling show before an ad arrives reports INTERNAL_ERROR through onAdError. Because
        // readyAd is kept, a later call renders the same ad again.
        if (interstitialDialog == null || readyAd == null) {
            onAdError(a_2.INTERNAL_ERROR);
        } else {
            interstitialDialog.showAndRender(readyAd);
        }
    }

}
