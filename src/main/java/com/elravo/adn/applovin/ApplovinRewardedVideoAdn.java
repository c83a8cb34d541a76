/*
 * Wraps an AppLovin rewarded video as a VideoAdProduct. loadAd posts a task that gets an
 * AppLovinSdk instance for the configured app key, creates an incentivized interstitial for the
 * placement and preloads it, reporting buildProduct on success or onAdError on failure. show gives
 * the SDK four listeners that forward playback start, full completion, hide and click to the base
 * class's send callbacks, all for the shared adAdapter. isReadyForShow and show both depend on the
 * rewardedAd field that the posted load task sets.
 */
package com.elravo.adn.applovin;

import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.util.TaskExecutor;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public class ApplovinRewardedVideoAdn extends VideoAdProduct {

    private static String tag = "ApplovinRewardedVideoAdn";

    /**
     * Null until the first posted load task runs; each later loadAd replaces it with a new
     * instance created for the current placement.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;

    public ApplovinRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    public boolean isReadyForShow() {
        // rewardedAd is assigned only inside the task posted by loadAd, so it is not ready until
        // that task has run.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                AppLovinSdkSettings settings = new AppLovinSdkSettings();

                // The SDK instance is looked up by the app key from adnInfo, and a fresh default
                // AppLovinSdkSettings is passed on every load.
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(adnInfo.getAdnAppKey(), settings, context);
                rewardedAd = AppLovinIncentivizedInterstitial.create(adnInfo.getPlacementId(), appLovinSdk);
                // preload reports asynchronously; adReceived becomes buildProduct and
                // failedToReceiveAd becomes a load failure, and the SDK error code is not passed
                // on.
                rewardedAd.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        buildProduct();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        onAdError(com.elravo.api.a_2.LOAD_FAILED);
                    }
                });

                // onAdSend runs right after preload is started, not after its result, so the
                // request counts as sent while either listener method may still fire later.
                onAdSend();
            }
        });
    }


    @Override
    public void show() {
        // If no load task has run there is nothing to show, and the call returns with no error
        // callback.
        if (rewardedAd == null) {
            return;
        }
        // Reward results are not passed on. Granting, quota, rejection, validation failure and
        // decline never reach a base callback.
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map response) {
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map response) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map response) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            }
        };

        AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                // Playback start counts as the show, so the show callback and event 1 both go out
                // here rather than in adDisplayed.
                sendShowCallBack(adAdapter);
                sendAdEventCallBack(adAdapter, 1, null);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // Events 3 and 4 go out only when the SDK reports the video fully watched; a
                // partial view, for example percentViewed 60 with fullyWatched false, sends
                // nothing.
                if (fullyWatched) {
                    sendAdEventCallBack(adAdapter, 3, null);
                    sendAdEventCallBack(adAdapter, 4, null);
                }
            }
        };

        final AppLovinAdDisplayListener appLovinDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Close is signalled when the ad is hidden; adDisplayed sends nothing because the
                // show was already reported at playback start.
                sendCloseCallBack(adAdapter);
            }
        };

        final AppLovinAdClickListener applovinClickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                sendClickCallBack(adAdapter);
            }
        };

        // All four listeners are created anew on each show call and handed to the SDK together
        // with the adapter's context.
        rewardedAd.show(context, rewardListener, videoPlaybackListener, appLovinDisplayListener, applovinClickListener);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {

    }
}
