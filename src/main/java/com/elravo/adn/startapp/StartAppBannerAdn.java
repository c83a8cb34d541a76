/*
 * Loads a StartApp banner or medium rectangle for one placement and exposes it as a view. loadAd
 * checks the activity and the ad type, waits for the shared StartApp init, then posts a task that
 * builds the banner with this object as its listener. The listener's receive, fail and click
 * events become product, error and click calls. The view stays hidden until a product adapter
 * exists.
 */
package com.elravo.adn.startapp;

import android.app.Activity;
import android.view.View;

import adn.base.BaseAdn;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.TaskExecutor;
import com.elravo.api.a_2;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppBannerAdn extends BaseAdn implements BannerListener {

    /**
     * Holds either a Mrec or a Banner, both assigned as BannerStandard. It is written inside the
     * posted task and read by view.
     */
    private BannerStandard bannerAd;

    public StartAppBannerAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        StartAppHelper.initSdk(this.adnInfo.getAdnAppKey(), adTask.activityRef);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    public void destroy() {

    }

    @Override
    public final boolean isReplaceAdShowFromSdk() {
        return true;
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);

        final Activity activity = adSlot.activityRef == null ? null : adSlot.activityRef.get();
        // A cleared weak reference reports SDK_NOT_READY before any size or init check.
        if (activity == null) {
            onAdError(a_2.SDK_NOT_READY);
            return;
        }

        // 按广告类型确定宽高：2 为 Mrec，3、4 为横幅
        final int[] size;
        int adType = adnInfo.adType;
        if (adType == 2) {
            size = new int[]{300, 250};
        } else if (adType == 3) {
            size = new int[]{300, 50};
        } else if (adType == 4) {
            size = new int[]{320, 100};
        } else {
            size = null;
        }
        // Any adType other than 2, 3 or 4, for example 1, leaves size null and ends the load here
        // with AD_SIZE_INVALID.
        if (size == null) {
            onAdError(a_2.AD_SIZE_INVALID);
            return;
        }

        // If init is still running, this waits up to ten seconds. If init was refused, it fails at
        // once with SDK_NOT_READY and nothing is posted.
        if (StartAppHelper.awaitInit()) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    // The Mrec branch loads with no size, so size is used only by Banner. For
                    // example, adType 3 calls loadAd(300, 50).
                    if (2 == adnInfo.adType) {
                        bannerAd = new Mrec(activity, new AdPreferences().setAdTag(adnInfo.getPlacementId()), StartAppBannerAdn.this);
                        bannerAd.loadAd();
                    } else {
                        bannerAd = new Banner(activity, new AdPreferences().setAdTag(adnInfo.getPlacementId()), StartAppBannerAdn.this);
                        bannerAd.loadAd(size[0], size[1]);
                    }
                    // onAdSend is called from the posted task, after the ad's own load call.
                    onAdSend();
                }
            });
        } else {
            onAdError(a_2.SDK_NOT_READY);
        }
    }

    @Override
    public void onClick(View view) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        onAdError(a_2.LOAD_FAILED);
    }

    @Override
    public void onReceiveAd(View view) {
        buildProduct();
    }

    @Override
    public View view() {

        // Returns null while adAdapter is null, even when bannerAd already exists.
        if (adAdapter != null) {
            return bannerAd;
        }
        return null;
    }
}
