/*
 * Loads and shows a full-screen PublisherInterstitialAd. loadAd creates the ad and sets its unit
 * id at once, then a posted task attaches adListener, starts the load and calls onAdSend. The
 * listener reports load, mapped failure codes, show on open, click and close back to the base
 * class. Both show and isReadyForShow require the ad to exist and to report itself loaded.
 */
package com.elravo.adn.admob;

import adn.base.FullScreenAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.elravo.api.a_2;

public class AdmobInterstitialAdn extends FullScreenAdProduct {
    private PublisherInterstitialAd interstitialAd;
    final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {

            buildProduct();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Unlike the banner, the SDK's error code is translated through
            // AdmobSdkHelper.mapErrorCode.
            onAdError(AdmobSdkHelper.mapErrorCode(errorCode));
        }

        @Override
        public void onAdOpened() {
            // For this format the show callback comes from onAdOpened.
            sendShowCallBack(adAdapter);
        }

        @Override
        public void onAdClicked() {
            sendClickCallBack(adAdapter);
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
            sendCloseCallBack(adAdapter);
        }

        @Override
        public void onAdImpression() {
        }
    };

    public AdmobInterstitialAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isReadyForShow() {
        // Returns false before loadAd, and after it until the SDK marks the ad loaded.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void loadAd(AdLoadRequest adRequestInfo) {
        super.loadAd(adRequestInfo);
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
        // A non-empty test device id from the slot config adds two test devices to the request.
        String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
        if (StringUtils.isNotEmpty(testDeviceId)) {
            requestBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(testDeviceId);
        }
        final PublisherAdRequest request = requestBuilder.build();

        // The ad is created before the posted task runs, so a show right after loadAd finds it
        // non-null but not yet loaded. Each loadAd replaces the previous instance.
        interstitialAd = new PublisherInterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adnInfo.getPlacementId());

        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                interstitialAd.setAdListener(adListener);
                interstitialAd.loadAd(request);

                onAdSend();
            }
        });
    }


    @Override
    public void show() {
        // A show called too early reports a_2.AD_SHOW_ERROR instead of throwing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onAdError(a_2.AD_SHOW_ERROR);
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }
}
