/*
 * Wraps one Tapjoy placement as a rewarded video product, following the same sequence as the
 * interstitial adapter. The constructor registers the activity listener and starts the shared
 * connection, and loadAd waits for it, gets the placement and requests content. Placement
 * callbacks then report readiness, show, click, close and video events. Unlike the interstitial,
 * the activity is handed to Tapjoy only after the connection succeeds, and video completion sends
 * two events.
 */
package com.elravo.adn.tapjoy;

import android.app.Activity;

import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;

import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;

/**
 * 功能描述：Tapjoy 使用 placement name 获取 placement 对象，根据
 * 该对象是请求广告内容以及展示，统一使用 {@link TJPlacement#isContentReady()} 判断是否具有
 * 可展示的广告
 */
public class TapjoyRewardedVideoAdn extends VideoAdProduct implements TJPlacementListener,
        TJPlacementVideoListener {

    /**
     * Replaced on every load and cleared by destroy; every readiness check goes through it.
     */
    private TJPlacement placement;

    private TapjoyManager.TapjoyActivityListener activityListener;

    /**
     * 构造方法
     *
     * @param adnInfo 广告源信息
     * @param adSlot  激励视频广告位
     */
    public TapjoyRewardedVideoAdn(AdnInfo adnInfo,
                                  AdTask adSlot) {
        super(adnInfo, adSlot);
        WeakReference<Activity> activityRef = adSlot.activityRef;
        // Null when the slot holds no reference or the reference has been cleared.
        Activity activity = activityRef == null ? null : activityRef.get();
        activityListener = new TapjoyManager.TapjoyActivityListener(activity);
        ActivityCallbackManager.getInstance().addListener(activityListener);
        // Starts the connection only if the shared state is idle or failed; otherwise it returns
        // at once, so many instances share one connection.
        TapjoyManager.connect(this.adnInfo.getAdnAppKey());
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
        if (placement != null) {
            placement = null;
        }
        if (activityListener != null) {
            ActivityCallbackManager.getInstance().removeListener(activityListener);
            activityListener = null;
        }
    }

    @Override
    public boolean isReadyForShow() {
        return placement != null && placement.isContentReady();
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);
        // May block the caller for up to 10 seconds while the connection is idle or connecting.
        if (TapjoyManager.awaitConnection()) {
            Activity activity = adSlot.activityRef == null ? null : adSlot.activityRef.get();

            Tapjoy.setActivity(activity);

            placement = Tapjoy.getPlacement(adnInfo.getPlacementId(), this);
            // A missing placement and a disconnected SDK both end the load with the same error
            // code.
            if (placement == null || !Tapjoy.isConnected()) {
                onAdError(a_2.ERROR_CODE_THIRD_PART_SDK_ERROR);
                return;
            }

            // Sent before requestContent, so the send is reported even if the request later fails
            // through onRequestFailure.
            onAdSend();

            placement.setVideoListener(this);
            placement.requestContent();
        } else {
            onAdError(a_2.ERROR_CODE_THIRD_PART_NOT_INIT);
        }
    }

    @Override
    public void onClick(TJPlacement placement) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        sendCloseCallBack(adAdapter);
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Builds the product only when the placement really holds content, matching
        // isReadyForShow.
        if (placement.isContentReady()) {
            buildProduct();
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        // Every request failure maps to one error code. The Tapjoy message is not used.
        onAdError(a_2.ERROR_CODE_THIRD_PART_REQUEST_FAILED);
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        // Completion reports event 4 and then event 3, where the interstitial sends only 4.
        sendAdEventCallBack(adAdapter, 4, null);
        sendAdEventCallBack(adAdapter, 3, null);
    }

    @Override
    public void onVideoError(TJPlacement placement, String message) {
    }

    @Override
    public void onVideoStart(TJPlacement placement) {
        sendAdEventCallBack(adAdapter, 1, null);
    }

    @Override
    public void show() {
        // Does nothing when no content is ready; no error is reported in that case.
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        }
    }

}
