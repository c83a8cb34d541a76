package com.elravo.adn.admob;

import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Admob激励视频广告对接
 */
public class AdmobRewardedVideoAdn extends VideoAdProduct {

    private String rewardedAdId;

    private RewardedAd rewardedAd;

    public AdmobRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        rewardedAdId = this.adnInfo.getPlacementId();
    }

    @Override
    public boolean isReadyForShow() {
        // Ready only while an instance exists and the SDK reports it loaded. After destroy this is
        // always false.
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    final public void checkoutAdnSdkBuildIn() {
        // 什么都不做
    }

    @Override
    public void loadAd(AdLoadRequest loadParam) {
        super.loadAd(loadParam);
        // Each load builds a fresh RewardedAd on the calling thread before the task is queued. The
        // task loads that instance even if destroy or a later load has replaced the field since.
        final RewardedAd ad = rewardedAd = new RewardedAd(context, rewardedAdId);
        // The request is built and sent on the executor. onAdSend fires once the request is
        // issued, not when it finishes loading.
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                // The test device id configured for this adn. When it is empty, the request carries
                // no test devices.
                String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
                if (StringUtils.isNotEmpty(testDeviceId)) {
                    builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(testDeviceId);
                }
                ad.loadAd(builder.build(), loadCallback);
                onAdSend();
            }
        });
    }

    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            buildProduct();
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // The SDK error code is mapped to a standard AdError. Unknown codes become
            // INTERNAL_ERROR.
            onAdError(AdmobSdkHelper.mapErrorCode(errorCode));
        }
    };

    @Override
    public void show() {
        // Showing needs a live activity from the weak reference. If there is none, show returns
        // after logging and sends no callback.
        if (adSlot.activityRef == null || adSlot.activityRef.get() == null) {
            Logger.log("Activity is not set or recycle, show ad failed");
            return;
        }
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show(adSlot.activityRef.get(), rewardedCallback);
        } else {
            Logger.log("RewardedVideoAd is not ready");
        }
    }

    private RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            sendShowCallBack(adAdapter);
            // Opening sends both the show callback and event 1.
            sendAdEventCallBack(adAdapter, 1, null);
        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            sendCloseCallBack(adAdapter);
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            // User earned reward.
            // Order is fixed: event 4 with no payload, then event 3 carrying the reward amount.
            sendAdEventCallBack(adAdapter, 4, null);
            sendAdEventCallBack(adAdapter, 3, reward.getAmount());
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            // Ad failed to display: the show ends here, so the caller is told it closed.
            sendCloseCallBack(adAdapter);
        }
    };

    @Override
    public void pause() {
        // 什么都不做
    }

    @Override
    public void resume() {
        // 什么都不做
    }

    @Override
    public void destroy() {
        rewardedAd = null;
    }
}
