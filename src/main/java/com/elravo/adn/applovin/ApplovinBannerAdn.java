/*
 * Loads and exposes an AppLovin banner view. loadAd defers building the view to a task posted
 * through TaskExecutor, which attaches the load, display and click listeners before requesting an
 * ad. Those listeners turn results into product, error, show, close and click callbacks. view()
 * returns whatever bannerView holds, so it is null until that task runs and again after destroy.
 */
package com.elravo.adn.applovin;

import android.view.View;

import adn.base.BaseAdn;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.TaskExecutor;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.elravo.api.a_2;

public class ApplovinBannerAdn extends BaseAdn {
    private AppLovinAdView bannerView;

    public ApplovinBannerAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    final public void checkoutAdnSdkBuildIn() {
        // 什么都不做
    }

    public void destroy() {

        // Releases the view and clears the field, so view() returns null afterwards and a later
        // load builds a new view.
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = null;

    }

    @Override
    public void loadAd(AdLoadRequest loadParam) {
        super.loadAd(loadParam);
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                // size stays null for any ad type other than 3, which ends the load with
                // UNSUPPORTED_AD_TYPE before onAdSend is reported.
                AppLovinAdSize size = null;
                // 只支持广告类型 3 (banner)
                switch (adnInfo.adType) {
                    case 3:
                        size = AppLovinAdSize.BANNER;
                        break;
                }
                if (size == null) {
                    onAdError(a_2.UNSUPPORTED_AD_TYPE);
                    return;
                }
                AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(adnInfo.getAdnAppKey(), appLovinSdkSettings, context);
                // Each load assigns a new view to bannerView. The listeners are attached before
                // loadNextAd so every result reaches them.
                bannerView = new AppLovinAdView(appLovinSdk, size, adnInfo.getPlacementId(), context);
                bannerView.setAdLoadListener(loadListener);
                bannerView.setAdDisplayListener(displayListener);
                bannerView.setAdClickListener(clickListener);

                // Load an ad!
                bannerView.loadNextAd();

                // onAdSend is reported as soon as the request is issued, not when it completes;
                // completion arrives through loadListener.
                onAdSend();
            }
        });


    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            buildProduct();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Every AppLovin failure code is reported as NO_FILL, and the code itself is dropped.
            onAdError(a_2.NO_FILL);
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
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
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendClickCallBack(adAdapter);
        }
    };

    @Override
    public View view() {
        return bannerView;
    }
}
