/*
 * Loads a native content or app-install ad through AdLoader and exposes it to the mediation layer
 * as an AdnProduct wrapped in an AdmobNativeContainer. loadAd reads slot config to choose which
 * formats to request. The listener for the format that arrives stores nativeAd, hasVideo and a
 * format-specific binder on the adapter, copies assets into keyed extras and calls onAdReceive.
 * Rendering then goes through getAdContainer, getMediaView and registerViewForInteraction, which
 * hand views to adBinder and keep the root in adContainerView for destroyMediaView and destroy.
 * The listeners hold the adapter weakly, so SDK callbacks that arrive after it is collected do
 * nothing.
 */
package com.elravo.adn.admob;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adn.base.NativeAdProduct;
import app.ad.show.AdShowBase;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import sdk.ads.core.view.video.VideoLifeCallback;
import app.stats.tasks.AdStatsReporter;
import app.util.GmsVersion;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.elravo.api.net.ImageCallback;
import com.elravo.api.net.ImageLoader;
import com.elravo.sdk.business.ad.AdContainerLayout;
import com.elravo.sdk.business.ad.AdProductWrapper;
import com.elravo.sdk.business.ad.AdViewFrame;
import com.elravo.sdk.business.ad.AdnProduct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Native adapter for content and app-install ads loaded through AdLoader. nativeAd, hasVideo and
 * adBinder are set by the load listeners. adBinder stays null until then, which disables
 * getMediaView() and both registerViewForInteraction() overloads.
 */
public class AdmobNativeAdn extends NativeAdProduct {
    /**
     * Kept as the base type so setVideoLifeCallback and destroy can cast it back to whichever
     * format was loaded.
     */
    private NativeAd nativeAd;
    private AdmobNativeAdBinder adBinder;
    private boolean hasVideo;
    /**
     * Set only by registerViewForInteraction, and only when the root is a content or app-install
     * ad view.
     */
    private View adContainerView;


    public AdmobNativeAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    @Override
    public void loadAd(AdLoadRequest adRequestInfo) {
        super.loadAd(adRequestInfo);
        // The two marks bracket the request setup, with "ad_pet" placed after loadAd is issued.
        linkInfo.mark("ad_pst");
        // Runs asynchronously and is not awaited, so the load below may start before it finishes.
        // The default of -1 keeps it off when the key is unset. Only the value 1 turns it on.
        TaskExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (configManager.getIntOr("admob_webview_check", -1) == 1) {
                            AdmobSdkHelper.initUserAgent(context);
                        }
                    }
                }
        );

        String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (StringUtils.isNotEmpty(testDeviceId)) {
            adRequestBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(testDeviceId);
        }
        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder()
                .setRequestMultipleImages(true).setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE);
        // The AdChoices placement is applied only on a supported GMS version. The config default
        // is 1, and any value of 0 or below falls back to ADCHOICES_TOP_RIGHT. For example, a
        // config of 0 gives TOP_RIGHT and 3 passes through as 3.
        if (GmsVersion.getInstance().gmsVersionSupported) {
            int adChoicesPlacement = configManager.getIntFor(getSlotKey(), "admob_cce_poi", 1);
            nativeAdOptionsBuilder.setAdChoicesPlacement(adChoicesPlacement > 0 ? adChoicesPlacement : NativeAdOptions.ADCHOICES_TOP_RIGHT);
        }
        // Requests ask for several landscape images and for video that starts unmuted.
        NativeAdOptions nativeAdOptions = nativeAdOptionsBuilder.setVideoOptions(
                new VideoOptions.Builder().setStartMuted(false).build())
                .build();

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, adnInfo.getPlacementId());

        // 1: content ads only, 2: app install and content ads, otherwise: app install ads only
        int requestType;
        // An unset key reads as 0 and falls to the last branch, which requests only app-install
        // ads.
        requestType = configManager.getIntFor(adSlot.slotKey, "admob", 0);
        AdLoader adLoader;
        if (requestType == 1) {
            adLoader = adLoaderBuilder
                    .forContentAd(new ContentAdLoadedListener(this))
                    .withAdListener(new NativeAdListener2(this))
                    .withNativeAdOptions(nativeAdOptions)
                    .build();
        } else if (requestType == 2) {
            adLoader = adLoaderBuilder
                    .forAppInstallAd(new AppInstallAdLoadedListener(this))
                    .forContentAd(new ContentAdLoadedListener(this))
                    .withAdListener(new NativeAdListener2(this))
                    .withNativeAdOptions(nativeAdOptions)
                    .build();
        } else {
            adLoader = adLoaderBuilder
                    .forAppInstallAd(new AppInstallAdLoadedListener(this))
                    .withAdListener(new NativeAdListener2(this))
                    .withNativeAdOptions(nativeAdOptions)
                    .build();
        }
        // onAdSend is called as soon as the request is issued. The result arrives later through
        // the loaded listeners or through NativeAdListener2.onAdFailedToLoad.
        adLoader.loadAd(adRequestBuilder.build());
        linkInfo.mark("ad_pet");
        onAdSend();
    }


    /**
     * Reports impressions as show callbacks, clicks as click callbacks and failures as mapped
     * error codes. The open event is passed to the superclass only.
     */
    static class NativeAdListener2 extends AdListener {
        private WeakReference<AdmobNativeAdn> adnRef;

        NativeAdListener2(AdmobNativeAdn adn) {
            adnRef = new WeakReference<>(adn);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (adnRef == null) {
                return;
            }
            AdmobNativeAdn nativeAdn = adnRef.get();
            if (null == nativeAdn) {
                return;
            } else {
                nativeAdn.sendClickCallBack(nativeAdn.getAdAdapter());
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (adnRef == null) {
                return;
            }
            AdmobNativeAdn nativeAdn = adnRef.get();
            if (null == nativeAdn) {
                return;
            } else {
                nativeAdn.onAdError(AdmobSdkHelper.mapErrorCode(errorCode));
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (adnRef == null) {
                return;
            }
            AdmobNativeAdn nativeAdn = adnRef.get();
            if (null == nativeAdn) {
                return;
            } else {
                // For native ads the show callback is tied to the SDK impression, not to an open
                // event.
                nativeAdn.sendShowCallBack(nativeAdn.getAdAdapter());
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

        }
    }

    /**
     * Holds its own weak reference to the adapter passed in, so each callback re-checks that the
     * adapter is still reachable.
     */
    class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
        private WeakReference<AdmobNativeAdn> adnRef;

        ContentAdLoadedListener(AdmobNativeAdn adn) {
            adnRef = new WeakReference<>(adn);
        }

        @Override
        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
            if (null == nativeContentAd) {
                return;
            }
            if (adnRef == null) {
                return;
            }
            AdmobNativeAdn nativeAdn = adnRef.get();
            if (null == nativeAdn) {
                return;
            } else {
                // Stored before the product is built. adBinder becoming non-null is what enables
                // media view creation and view binding.
                nativeAdn.nativeAd = nativeContentAd;
                // hasVideo is read once at load time. setVideoLifeCallback later relies on it to
                // decide whether to attach video callbacks.
                nativeAdn.hasVideo = nativeContentAd.getVideoController().hasVideoContent();
                nativeAdn.adBinder = new AdmobContentAdBinder(nativeContentAd);

                NativeAd.Image logo = nativeContentAd.getLogo();
                List<NativeAd.Image> images = nativeContentAd.getImages();
                String title = nativeContentAd.getHeadline().toString();
                String desc = nativeContentAd.getBody().toString();
                String callToAction = nativeContentAd.getCallToAction().toString();
                boolean hasVideo = nativeAdn.hasVideo;
                // Content ads carry no rating and fix adType at 2. Extra 104 is therefore never
                // set here, and 401 is always 2.
                Double rating = null;
                int adType = 2;
                String advertiserName = nativeContentAd.getAdvertiser().toString();

                // Optional assets are added only when present. The logo and image list go in only
                // when non-null, and the image list only when non-empty. Text goes in only when
                // non-empty. Extras 526 and 527 are always set.
                AdnProduct nativeAdProduct = nativeAdn.createBaseAdnProduct();
                if (logo != null) {
                    AdProductWrapper.AdSlot logoInfo = new AdProductWrapper.AdSlot(logo.getUri().toString(), logo.getWidth(), logo.getHeight());
                    nativeAdProduct.setExtra(201, logoInfo);
                }
                // Null images are skipped. For example, SDK images [a, null, b] give an extra with
                // two entries. An empty list from the SDK adds no 301 extra.
                if (images != null && !images.isEmpty()) {
                    List<AdProductWrapper.AdSlot> imageInfoList = new ArrayList<>();
                    for (NativeAd.Image image : images) {
                        if (image != null) {
                            AdProductWrapper.AdSlot imageInfo = new AdProductWrapper.AdSlot(image.getUri().toString(), image.getWidth(), image.getHeight());
                            imageInfoList.add(imageInfo);
                        }
                    }
                    nativeAdProduct.setExtra(301, imageInfoList);
                }

                if (StringUtils.isNotEmpty(title)) {
                    nativeAdProduct.setExtra(100, title);
                }
                if (StringUtils.isNotEmpty(desc)) {
                    nativeAdProduct.setExtra(101, desc);
                }
                if (StringUtils.isNotEmpty(callToAction)) {
                    nativeAdProduct.setExtra(102, callToAction);
                }

                nativeAdProduct.setExtra(526, hasVideo);

                if (rating != null) {
                    nativeAdProduct.setExtra(104, rating);
                }

                if (adType == 2 || adType == 1) {
                    nativeAdProduct.setExtra(401, adType);
                }
                nativeAdProduct.setExtra(527, advertiserName);

                // Each loaded callback replaces adAdapter and resets adAdapterList to exactly this
                // one entry. It happens before onAdReceive so the base class sees the new
                // container.
                nativeAdn.adAdapter = new AdmobNativeContainer(nativeAdProduct, nativeAdn, nativeAdn.adSlot);
                nativeAdn.adAdapterList = new ArrayList(1);
                nativeAdn.adAdapterList.add(nativeAdn.adAdapter);

                nativeAdn.onAdReceive();

                // Raw assets are reported after onAdReceive, against the container just built.
                AdStatsReporter.reportRawAsset(nativeAdn.adSlot, nativeAdn.adAdapter);
            }
        }
    }

    class AppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        private WeakReference<AdmobNativeAdn> adnRef;

        AppInstallAdLoadedListener(AdmobNativeAdn adn) {
            adnRef = new WeakReference<>(adn);
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            if (null == nativeAppInstallAd) {
                return;
            }

            if (adnRef == null) {
                return;
            }

            AdmobNativeAdn nativeAdn = adnRef.get();
            if (null == nativeAdn) {
                return;
            }

            // App-install ads use the icon as the logo and carry a star rating. adType is 1, and
            // extra 527 is set to null because advertiserName is never assigned.
            nativeAdn.nativeAd = nativeAppInstallAd;
            nativeAdn.hasVideo = nativeAppInstallAd.getVideoController().hasVideoContent();
            nativeAdn.adBinder = new AdmobAppInstallAdBinder(nativeAppInstallAd);

            NativeAd.Image logo = nativeAppInstallAd.getIcon();
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            String title = nativeAppInstallAd.getHeadline().toString();
            String desc = nativeAppInstallAd.getBody().toString();
            String callToAction = nativeAppInstallAd.getCallToAction().toString();
            boolean hasVideo = nativeAdn.hasVideo;
            Double rating = nativeAppInstallAd.getStarRating();
            int adType = 1;
            String advertiserName = null;

            AdnProduct nativeAdProduct = nativeAdn.createBaseAdnProduct();
            if (logo != null) {
                AdProductWrapper.AdSlot logoInfo = new AdProductWrapper.AdSlot(logo.getUri().toString(), logo.getWidth(), logo.getHeight());
                nativeAdProduct.setExtra(201, logoInfo);
            }
            if (images != null && !images.isEmpty()) {
                List<AdProductWrapper.AdSlot> imageInfoList = new ArrayList<>();
                for (NativeAd.Image image : images) {
                    if (image != null) {
                        AdProductWrapper.AdSlot imageInfo = new AdProductWrapper.AdSlot(image.getUri().toString(), image.getWidth(), image.getHeight());
                        imageInfoList.add(imageInfo);
                    }
                }
                nativeAdProduct.setExtra(301, imageInfoList);
            }

            if (StringUtils.isNotEmpty(title)) {
                nativeAdProduct.setExtra(100, title);
            }
            if (StringUtils.isNotEmpty(desc)) {
                nativeAdProduct.setExtra(101, desc);
            }
            if (StringUtils.isNotEmpty(callToAction)) {
                nativeAdProduct.setExtra(102, callToAction);
            }

            nativeAdProduct.setExtra(526, hasVideo);

            if (rating != null) {
                nativeAdProduct.setExtra(104, rating);
            }

            if (adType == 2 || adType == 1) {
                nativeAdProduct.setExtra(401, adType);
            }
            nativeAdProduct.setExtra(527, advertiserName);

            nativeAdn.adAdapter = new AdmobNativeContainer(nativeAdProduct, nativeAdn, nativeAdn.adSlot);
            nativeAdn.adAdapterList = new ArrayList(1);
            nativeAdn.adAdapterList.add(nativeAdn.adAdapter);

            nativeAdn.onAdReceive();

            AdStatsReporter.reportRawAsset(nativeAdn.adSlot, nativeAdn.adAdapter);
        }
    }

    /**
     * Only start and end are forwarded, as ad events 1 and 4 on the adapter's current adAdapter.
     * Mute, pause and play are ignored.
     */
    abstract class VideoCallbackBase extends VideoController.VideoLifecycleCallbacks {

        abstract VideoLifeCallback getVideoListener();

        @Override
        public void onVideoEnd() {
            if (null != getVideoListener()) {
                getVideoListener();
            }
            sendAdEventCallBack(adAdapter, 4, null);
        }

        @Override
        public void onVideoMute(boolean isMute) {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoStart() {
            if (null != getVideoListener()) {
                getVideoListener();
            }
            sendAdEventCallBack(adAdapter, 1, null);
        }
    }

    @Override
    public View getAdIconView() {
        // Each call returns a fresh, empty ImageView; setNativeAdToAdIconView fills it.
        return new ImageView(context);
    }

    @Override
    public boolean calculateFriendlyObstructions(View rootView) {
        return true;
    }

    @Override
    public void setNativeAdToAdIconView(View adIconView) {
        // The icon URL comes from the current adapter's AdnProduct. Nothing loads if the view is
        // not an ImageView or the URL is null or empty.
        ImageLoader imageLoader = AdSdkContext.getSdkConfig().getImageLoader();
        AdnProduct adData = null;
        AdShowBase adAdapter = getAdAdapter();

        if (adAdapter != null) {
            adData = adAdapter.getAdData();
        }
        String iconUrl = null;
        if (adData != null && adData.getIcon() != null) {
            iconUrl = adData.getIcon().url;
        }

        if ((adIconView instanceof ImageView)) {
            if (StringUtils.isNullOrEmpty(iconUrl)) {
                return;
            }
            final ImageView imageView = (ImageView) adIconView;
            imageLoader.display(iconUrl,
                    imageView,
                    ImageView.ScaleType.CENTER_CROP,
                    new ImageCallback() {
                        @Override
                        public void onImageLoaded(String imageUrl, boolean isSuccess, Bitmap bitmap) {
                            // A recycled bitmap is skipped. A null bitmap still reaches
                            // setImageBitmap and clears the view.
                            if (bitmap != null && bitmap.isRecycled()) {
                                return;
                            }
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    @Override
    public void setNativeAdToMediaView(View mediaView) {
        //Do nothing, leave this into registerViewForInteraction
    }

    @Override
    public void setNativeAdToChoiceView(View choiceViewContainer) {
    }

    @Override
    public void destroyAdIconView(View rootView) {

    }

    @Override
    public void destroyMediaView(View mediaView) {
        // Acts only when given a MediaView, then clears the media view on the remembered
        // container, whichever MediaView was passed.
        if (mediaView instanceof MediaView) {
            if (adContainerView instanceof NativeContentAdView) {
                NativeContentAdView contentAdView = (NativeContentAdView) adContainerView;
                contentAdView.setMediaView(null);
            } else if (adContainerView instanceof NativeAppInstallAdView) {
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) adContainerView;
                appInstallAdView.setMediaView(null);
            }
        }
    }

    @Override
    public View getAdChoicesView() {
        return null;
    }

    /**
     * The root type must match the loaded format, because both registerViewForInteraction
     * overloads ignore any other root type.
     */
    @Override
    public ViewGroup getAdContainer(boolean isAppInstallAd) {
        ViewGroup container;
        if (isAppInstallAd) {
            container = new NativeAppInstallAdView(context);
        } else {
            container = new NativeContentAdView(context);
        }
        return container;
    }

    @Override
    public View getMediaView() {
        // No MediaView is handed out before a load has set adBinder.
        if (adBinder == null) {
            return null;
        }
        return new MediaView(context);
    }

    /**
     * Scans createViews for AdViewFrame wrappers whose current view is a MediaView. If several
     * match, the last one is used. If none match, the binder gets a null media view. Roots of
     * other types are ignored and adContainerView keeps its old value.
     */
    @Override
    public void registerViewForInteraction(ViewGroup adRootView, View... createViews) {
        if (adBinder == null) {
            return;
        }
        if (adRootView instanceof NativeContentAdView || adRootView instanceof NativeAppInstallAdView) {
            MediaView mediaView = null;
            adContainerView = adRootView;
            for (View view : createViews) {
                if (view instanceof AdViewFrame) {
                    AdViewFrame adViewFrame = (AdViewFrame) view;
                    View innerView = adViewFrame.getCurrentView();
                    if (innerView instanceof MediaView) {
                        mediaView = (MediaView) innerView;
                    }
                }
            }
            adBinder.bindViews((NativeAdView) adRootView, mediaView, createViews);
        }
    }

    /**
     * Here the media frame is passed directly, and getCurrentView is called on it without a null
     * check, so mediaView must not be null. The binder receives clickableView as the views to
     * register.
     */
    public void registerViewForInteraction(final ViewGroup adRootView, final AdViewFrame mediaView, final AdContainerLayout choiceViewContainer,
                                           final View... clickableView) {
        if (adBinder == null) {
            return;
        }
        if (adRootView instanceof NativeContentAdView || adRootView instanceof NativeAppInstallAdView) {
            MediaView realMediaView = null;
            View innerView = mediaView.getCurrentView();
            if (innerView instanceof MediaView) {
                realMediaView = (MediaView) innerView;
            }
            adContainerView = adRootView;
            adBinder.bindViews((NativeAdView) adRootView, realMediaView, clickableView);
        }

    }

    /**
     * The callback is always stored through super, but SDK video callbacks are attached only if
     * the loaded ad had video. Calling this before a load therefore attaches nothing. Each call
     * installs a new VideoListenerImpl on the loaded format's controller.
     */
    @Override
    public void setVideoLifeCallback(VideoLifeCallback callback) {
        super.setVideoLifeCallback(callback);
        if (!hasVideo) {
            return;
        }
        VideoController videoController = null;
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) nativeAd;
            videoController = nativeAppInstallAd.getVideoController();
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) nativeAd;
            videoController = nativeContentAd.getVideoController();
        }
        if (videoController == null) {
            return;
        }
        videoController.setVideoLifecycleCallbacks(new VideoListenerImpl(this));
    }

    @Override
    public void unregister() {
    }

    public void destroy() {
        // Destroys the SDK ad through its concrete type, then clears click and touch listeners on
        // the container registered for interaction.
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
            appInstallAd.destroy();
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;
            contentAd.destroy();
        }

        if (adContainerView instanceof NativeContentAdView || adContainerView instanceof NativeAppInstallAdView) {
            adContainerView.setOnClickListener(null);
            adContainerView.setOnTouchListener(null);
        }
    }

    public void play(View mediaView) {

    }

    public void replay(View mediaView) {

    }

    public void pause(View mediaView) {

    }

    public void setMute(View mediaView, boolean mute) {

    }
}
