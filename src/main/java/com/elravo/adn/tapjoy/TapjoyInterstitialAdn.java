/*
 * Adapts one Tapjoy placement to the full-screen ad product. The constructor registers an activity
 * lifecycle listener and starts the shared Tapjoy connection. loadAd waits for that connection,
 * fetches the placement by id and requests content, and Tapjoy then drives the product through the
 * placement and video listener callbacks implemented here. Readiness and showing both rest on the
 * placement's own content-ready flag, so show only does something after onContentReady has built
 * the product. destroy drops the placement and unregisters the listener.
 */
package com.elravo.adn.tapjoy;

import android.app.Activity;

import adn.base.FullScreenAdProduct;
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
public class TapjoyInterstitialAdn extends FullScreenAdProduct implements TJPlacementListener,
        TJPlacementVideoListener {
        /**
         * Created once per instance and registered with ActivityCallbackManager in the
         * constructor; destroy unregisters it and nulls it, so a second destroy does nothing.
         */
        private TapjoyManager.TapjoyActivityListener activityListener;
        /**
         * Replaced on each loadAd; it is null before the first load and after destroy, which makes
         * isReadyForShow return false and show do nothing.
         */
        private TJPlacement placement;

    public TapjoyInterstitialAdn(AdnInfo adnInfo, AdTask adSlot) {
        super(adnInfo, adSlot);
        WeakReference<Activity> activityRef = adSlot.activityRef;
        // A missing or cleared reference gives a null activity, and a listener built with null
        // never forwards any event.
        Activity activity = activityRef == null ? null : activityRef.get();
        activityListener = new TapjoyManager.TapjoyActivityListener(activity);
        ActivityCallbackManager.getInstance().addListener(activityListener);
        // connect returns at once unless the shared state is idle or failed, so instances created
        // while a connection runs or after it succeeds reuse it.
        TapjoyManager.connect(this.adnInfo.getAdnAppKey());
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {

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
        Activity activity = adSlot.activityRef == null ? null : adSlot.activityRef.get();

        // Set before waiting, so the activity is handed to Tapjoy even when the connection then
        // fails.
        Tapjoy.setActivity(activity);
        // Blocks the calling thread for up to 10 seconds while the shared connection is idle or
        // connecting.
        if (TapjoyManager.awaitConnection()) {
            placement = Tapjoy.getPlacement(adnInfo.getPlacementId(), this);
            if (placement == null || !Tapjoy.isConnected()) {
                onAdError(a_2.ERROR_CODE_THIRD_PART_SDK_ERROR);
                return;
            }
            // Reported only once a placement exists and Tapjoy is connected, just before content
            // is requested.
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
        // Rechecks readiness so buildProduct runs only when isReadyForShow would already return
        // true.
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
        request.completed();
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        onAdError(a_2.ERROR_CODE_THIRD_PART_REQUEST_FAILED);
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        // Marked completed at once, as the purchase request is.
        request.completed();
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        sendAdEventCallBack(adAdapter, 4, null);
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
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        }
    }
}
