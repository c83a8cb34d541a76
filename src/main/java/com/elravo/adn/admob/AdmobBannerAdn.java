/*
 * Loads a banner through the mediation base class and reports its events back to it. loadAd builds
 * a PublisherAdRequest, then a task posted through TaskExecutor picks a fixed AdSize from
 * adnInfo.adType, creates the PublisherAdView, attaches adListener and starts the load before
 * calling onAdSend. adListener turns SDK events into base-class callbacks. The constructor
 * registers a lifecycle listener that pauses and resumes adView, and destroy unregisters it and
 * releases the view. view() returns null until the posted task has created adView.
 */
package com.elravo.adn.admob;

import android.app.Activity;
import android.view.View;

import adn.base.BaseAdn;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

import java.lang.ref.WeakReference;

public class AdmobBannerAdn extends BaseAdn {

    private PublisherAdView adView;
    private BannerActivityCallback activityCallback;
    final AdListener adListener = new AdListener() {
        /**
         * Called when an ad is clicked.
         */
        @Override
        public void onAdClicked() {
        }

        /**
         * Called when an ad request failed. The error code is passed to this method.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Every failure reports the same a_2.SDK_INNER_ERROR, whatever errorCode the SDK
            // passes.
            onAdError(a_2.SDK_INNER_ERROR);

        }

        /**
         * Called when a modal opens or when an ad causes the user to leave the application.
         */
        @Override
        public void onAdOpened() {
            // The click callback is sent here, when a modal opens; onAdClicked does nothing.
            sendClickCallBack(adAdapter);
        }

        /**
         * Called when an ad leaves the application (e.g., to go to the browser).
         */
        @Override
        public void onAdLeftApplication() {
        }

        /**
         * Called when a user is about to return to the application after clicking on an ad.
         */
        @Override
        public void onAdClosed() {
            sendCloseCallBack(adAdapter);
        }

        /**
         * Called when an ad is received.
         */
        @Override
        public void onAdLoaded() {
            // Only a successful load builds the product, so the base class sees no product before
            // the SDK reports one.
            buildProduct();
        }

        /**
         * Callback for when an impression is recorded for an ad.
         */
        @Override
        public void onAdImpression() {

        }
    };

    /**
     * Registration happens at construction, before any load, so destroy must be called to remove
     * the listener from the manager.
     */
    public AdmobBannerAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        activityCallback = new BannerActivityCallback(this);
        ActivityCallbackManager.getInstance().addListener(activityCallback);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    public void destroy() {
        // The listener is removed before the view is destroyed. The null check covers a destroy
        // that comes before the posted task ran, or after an unsupported adType skipped view
        // creation.
        ActivityCallbackManager.getInstance().removeListener(activityCallback);
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
    }

    @Override
    public View view() {
        return adView;
    }

    @Override
    public void loadAd(AdLoadRequest adRequestInfo) {
        super.loadAd(adRequestInfo);
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        // The slot config is keyed by the adn id. When it yields a non-empty value, the request
        // carries two test devices.
        String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
        if (StringUtils.isNotEmpty(testDeviceId)) {
            builder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(testDeviceId);
        }

        final PublisherAdRequest request = builder.build();
        // The view is created inside the posted task, so adView stays null and view() returns null
        // until the task runs.
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                AdSize adSize = null;
                // Only types 2, 3 and 4 get a size, for example adType 3 gives 300x50. Any other
                // type reports a request error and returns before onAdSend, so no view is created.
                if (adnInfo.adType == 2) {
                    adSize = new AdSize(300, 250);
                } else if (adnInfo.adType == 3) {
                    adSize = new AdSize(300, 50);
                } else if (adnInfo.adType == 4) {
                    adSize = new AdSize(320, 100);
                }
                if (null == adSize) {
                    onAdError(a_2.NEW_SDK_ERROR_CODE_REQUEST_ERR);
                    return;
                }

                // The view is built on the application context rather than the activity.
                adView = new PublisherAdView(context.getApplicationContext());
                adView.setAdSizes(adSize);
                adView.setAdUnitId(adnInfo.getPlacementId());
                adView.setAdListener(adListener);
                adView.loadAd(request);

                onAdSend();
            }
        });
    }

    /**
     * The listener holds the adapter weakly, so the manager's registration does not keep it alive.
     * Once it is collected, pause and resume do nothing. Every activity's pause or resume reaches
     * adView, not only the one that shows it.
     */
    static class BannerActivityCallback extends ActivityCallbackManager.ActivityLifecycleListener {

        private WeakReference<AdmobBannerAdn> adnRef;

        private BannerActivityCallback(AdmobBannerAdn bannerAdn) {
            adnRef = new WeakReference<>(bannerAdn);
        }

        @Override
        public void onPaused(Activity activity) {
            if (adnRef == null) {
                return;
            }
            AdmobBannerAdn bannerAdn = adnRef.get();
            if (null == bannerAdn) {
            } else {
                if (bannerAdn.adView != null) {
                    bannerAdn.adView.pause();
                }
            }
        }

        @Override
        public void onResumed(Activity activity) {
            if (adnRef == null) {
                return;
            }
            AdmobBannerAdn bannerAdn = adnRef.get();
            if (null == bannerAdn) {
            } else {
                if (bannerAdn.adView != null) {
                    bannerAdn.adView.resume();
                }
            }

        }
    }

    @Override
    public final boolean isReplaceAdShowFromSdk() {
        return true;
    }
}
