/*
 * Represents one native ad, image or video, and drives it from loading through display to clicks.
 * For video, loadAd parses the VAST markup into a VastAd, builds a VideoPlaybackState, and then
 * either joins an existing download in AdResourceManager or queues a new one, reporting each
 * outcome to downloadListener. loadCover needs that parsed VAST: it binds the cover and the local
 * media file to a VideoAdView and subscribes eventListener to the player's named events. Those
 * events fire VAST trackers once each and forward progress to videoListener and to the OM SDK
 * VideoEvents. bindViews creates or reuses the OM AdSession and wires clicks to handleClick, and
 * onAdShown reports impressions.
 */
package com.elravo.adn.ucads;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import ad.params.SdkInfo;
import app.codes.ResultCode;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.iab.omid.library.alibabainc.adsession.AdEvents;
import com.iab.omid.library.alibabainc.adsession.AdSession;
import com.iab.omid.library.alibabainc.adsession.video.Position;
import com.iab.omid.library.alibabainc.adsession.video.VastProperties;
import com.iab.omid.library.alibabainc.adsession.video.VideoEvents;
import com.elravo.adn.ucads.action.AdActionHandler;
import com.elravo.adn.ucads.cache.ExpiredImageCleanTask;
import com.elravo.adn.ucads.cache.LocalCacheManager;
import com.elravo.adn.ucads.info.LocalAdInfo;
import com.elravo.adn.ucads.nativeres.AdImageView;
import com.elravo.adn.ucads.nativeres.AddTaskRunnable;
import com.elravo.adn.ucads.nativeres.AdResourceManager;
import com.elravo.adn.ucads.nativeres.CacheEntry;
import com.elravo.adn.ucads.nativeres.DeleteAdInfoTask;
import com.elravo.adn.ucads.nativeres.DownloadTask;
import com.elravo.adn.ucads.nativeres.DownloadTask2;
import com.elravo.adn.ucads.nativeres.PeriodicDispatcher;
import com.elravo.adn.ucads.video.VideoAdView;
import com.elravo.adn.ucads.video.VideoTooLateTask;
import com.elravo.adn.ucads.video.ViewConfig;
import com.elravo.adn.ucads.upgrade.OmSdkHelper;
import com.elravo.adn.ucads.c0.listener.Callback;
import com.elravo.adn.ucads.vast.model.MediaSource;
import com.elravo.adn.ucads.vast.model.ProgressTracker;
import com.elravo.adn.ucads.vast.model.ShowTracker;
import com.elravo.adn.ucads.vast.model.ThresholdTracker;
import com.elravo.adn.ucads.vast.model.VastAd;
import com.elravo.adn.ucads.vast.model.VastParser;
import com.elravo.adn.ucads.xml.VideoPlaybackState;
import com.elravo.adn.ucads.vast.model.VolumeTracker;
import com.elravo.api.a_2;
import com.elravo.api.net.ImageCallback;
import com.elravo.api.net.ImageLoader;
import com.elravo.sdk.business.ad.AdViewFrame;
import com.elravo.sdk.business.ad.AdProductWrapper.AdSlot;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NativeAd2 extends AbstractUcAd {
    /**
     * The twelve player event names that loadCover subscribes eventListener to on a VideoAdView;
     * each matches a case in eventListener, though AdVideoTooLate does nothing there beyond the
     * log line.
     */
    private static final ArrayList<String> eventNames = new ArrayList<String>() {
        {
            add("AdLoaded");
            add("AdStarted");
            add("AdVideoStart");
            add("AdVolumeChange");
            add("AdVideoReplayClk");
            add("AdRemainingTimeChange");
            add("AdError");
            add("AdVideoTooLate");
            add("AdImpression");
            add("AdVideoComplete");
            add("AdResumed");
            add("AdPaused");
        }
    };

    /**
     * Record saved to the local cache by registerVideoSession and attached to the video URL in
     * loadAd; tracking needs it to be non-null.
     */
    LocalAdInfo localAdInfo;
    /**
     * Created in loadAd once the VAST parses; it stays null for image ads and before parsing, so
     * every tracker step first checks it.
     */
    protected VideoPlaybackState videoState;
    /**
     * Receives playback callbacks from eventListener; the handlers call it without a null check,
     * so it must be set before the player starts dispatching events.
     */
    VideoProgressListener videoListener;
    /**
     * Receives parse and download outcomes from loadAd for video ads and is called there without a
     * null check.
     */
    public MediaDownloadListener downloadListener;
    /**
     * Shared AdResourceManager singleton taken in the constructor; it holds the download manager,
     * the pending task lists and the cache entries that loadAd consults.
     */
    protected AdResourceManager resourceManager;
    /**
     * The OM SDK session and its event objects are created together in bindViews; they stay null
     * for image ads without a moat tag, and every OM call is skipped while they are null.
     */
    protected AdSession adSession = null;
    protected AdEvents adEvents = null;
    protected VideoEvents videoEvents = null;
    protected UcAdData adItem;
    /**
     * No code in this class assigns it; it enables the local cache bookkeeping gated by canTrack.
     */
    boolean localCacheEnabled;
    /**
     * True after AdVideoComplete and reset to false on AdStarted.
     */
    boolean completed;
    /**
     * Per-milestone flags for OM video events, keyed 0, 25, 50, 75 and 100; a key is deleted when
     * its event fires, so get(key, true) then returns true and that event is never sent twice.
     */
    private SparseBooleanArray quartileFlags;
    /**
     * The views last passed to bindViews, kept as a fixed-size list backed by the varargs array.
     */
    List<View> clickableViews;

    /**
     * Handles events dispatched by the VideoAdView player. loadCover registers it through a
     * WeakReference, so this strong field keeps it reachable for as long as the ad is. Each case
     * copies videoState, quartileFlags or videoEvents into locals and skips its part when they are
     * null.
     */
    private final Callback eventListener = new Callback() {
        @Override
        public final void onResult(String event, String[] params) {
            switch (event) {
                case "AdStarted":
                    // Clears the completion flag set by AdVideoComplete.
                    completed = false;
                    break;
                case "AdLoaded":
                    VideoPlaybackState video = videoState;
                    if (video != null) video.loaded = true;
                    break;
                case "AdVideoStart":
                    if (params != null && params.length > 0) {
                        // The OM start event is sent only once per ad, while the key 0 flag is
                        // still present; quartileFlags is null for image ads.
                        if (quartileFlags != null && videoEvents != null && !quartileFlags.get(0, true)) {
                            quartileFlags.delete(0);
                            // Duration is converted from milliseconds to seconds, so 15000 becomes
                            // 15.0; when the VAST has no positive duration, 0.1 seconds is passed.
                            float duration = getAdData().vastModel != null && getAdData().vastModel.videoDuration > 0
                                    ? getAdData().vastModel.videoDuration / 1000f : 0.1f;
                            // The first parameter gives the volume: the string 0 reports muted
                            // (0), anything else full volume (1).
                            float volume = "0".equals(params[0]) ? 0f : 1f;
                            videoEvents.start(duration, volume);
                            if (SdkInfo.debugMode) Logger.log("UcNativeAd", "omsdk start");
                        }
                        // onVideoStart is called for every start event that has a parameter, even
                        // when the OM start was already sent.
                        videoListener.onVideoStart(NativeAd2.this);
                    }
                    break;
                case "AdImpression":
                    final VideoPlaybackState ps = videoState;
                    if (ps != null) {
                        // Impression trackers are sent under the label va_firfr; onAdShown sends
                        // the same showTrackers again under va_show, once per playback state.
                        ps.trackEvents(ps.vastAd.showTrackers, "va_firfr");
                    }
                    break;
                case "AdRemainingTimeChange":
                    if (params != null) {
                        final VideoPlaybackState ps2 = videoState;
                        // Trackers need a playback state and at least three parameters; if either
                        // time fails to parse, the tracker loops are skipped but the listener
                        // calls below still run.
                        if (ps2 != null && params.length > 2) {
                            int currentTime;
                            int totalTime;
                            boolean valid = true;
                            try {
                                currentTime = Integer.parseInt(params[0]);
                                totalTime = Integer.parseInt(params[2]);
                            } catch (NumberFormatException e) {
                                Logger.log("onAdProgress process failed : NumberFormatException");
                                currentTime = -1;
                                totalTime = -1;
                                valid = false;
                            }
                            if (valid) {
                                // Progress trackers are compared against params[2] and threshold
                                // trackers against params[0], and each tracker is removed after
                                // firing so it fires once. For example, with params 5000, 20000,
                                // 30, a progress tracker with threshold 25 fires while one with
                                // threshold 50 waits.
                                Iterator<ProgressTracker> it =
                                        ps2.vastAd.progressTrackers.iterator();
                                while (it.hasNext()) {
                                    ProgressTracker tr = it.next();
                                    if (totalTime >= tr.threshold) {
                                        ps2.trackEvent(tr, "va_prog1");
                                        it.remove();
                                    }
                                }
                                Iterator<ThresholdTracker> it2 =
                                        ps2.vastAd.thresholdTrackers.iterator();
                                while (it2.hasNext()) {
                                    ThresholdTracker tr = it2.next();
                                    if (currentTime >= tr.threshold) {
                                        ps2.trackEvent(tr, "va_prog2");
                                        it2.remove();
                                    }
                                }
                            }
                        }
                        // onVastProgress gets the raw parameters on every call, even with fewer
                        // than three entries.
                        videoListener.onVastProgress(NativeAd2.this, params);
                        if (params.length > 2) {
                            // params[0] is stored as the resume position that loadCover later
                            // seeks to; an unparseable value stores -1.
                            int currentTime = StringUtils.parseIntSafe(params[0], -1);
                            getAdData().playbackPosition = currentTime;
                            int totalTime = StringUtils.parseIntSafe(params[1], -1);
                            videoListener.onProgress(NativeAd2.this, currentTime, totalTime);
                            final SparseBooleanArray quartileFlags_ = quartileFlags;
                            final VideoEvents videoEvents_ = videoEvents;
                            if (quartileFlags_ != null && videoEvents_ != null) {
                                // params[2] is read as a percentage that defaults to 0. Only the
                                // highest band reached is checked per call, so a jump from 20 to
                                // 80 sends only thirdQuartile. A lower milestone that was passed
                                // is not sent afterwards, because later calls keep landing in the
                                // higher branch.
                                int progress = StringUtils.parseIntSafe(params[2], 0);
                                if (progress >= 75) {
                                    if (!quartileFlags_.get(75, true)) {
                                        quartileFlags_.delete(75);
                                        videoEvents_.thirdQuartile();
                                        if (SdkInfo.debugMode) {
                                            Logger.log("UcNativeAd", "omsdk 3/4");
                                        }
                                    }
                                } else if (progress >= 50) {
                                    if (!quartileFlags_.get(50, true)) {
                                        quartileFlags_.delete(50);
                                        videoEvents_.midpoint();
                                        if (SdkInfo.debugMode) {
                                            Logger.log("UcNativeAd", "omsdk 1/2");
                                        }
                                    }
                                } else if (progress >= 25) {
                                    if (!quartileFlags_.get(25, true)) {
                                        quartileFlags_.delete(25);
                                        videoEvents_.firstQuartile();
                                        if (SdkInfo.debugMode) {
                                            Logger.log("UcNativeAd", "omsdk 1/4");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Completion resets the resume position to 0, so the next loadCover starts from
                // the beginning. It also flushes every remaining progress and threshold tracker
                // along with the complete trackers.
                case "AdVideoComplete": {
                    completed = true;
                    getAdData().playbackPosition = 0;
                    final VideoPlaybackState ps3 = videoState;
                    if (ps3 != null) {
                        ps3.trackEvents(ps3.vastAd.completeTrackers, "va_comp");
                        ps3.trackEvents(ps3.vastAd.progressTrackers, "va_prog1");
                        ps3.trackEvents(ps3.vastAd.thresholdTrackers, "va_prog2");
                    }
                    final SparseBooleanArray quartileFlags_ = quartileFlags;
                    final VideoEvents videoEvents_ = videoEvents;
                    // The OM complete event uses the key 100 flag, so it is sent once even if the
                    // player completes again.
                    if (quartileFlags_ != null && videoEvents_ != null
                            && !quartileFlags_.get(100, true)) {
                        quartileFlags_.delete(100);
                        videoEvents_.complete();
                        if (SdkInfo.debugMode) {
                            Logger.log("UcNativeAd", "omsdk complete");
                        }
                    }
                    videoListener.onVideoComplete(NativeAd2.this);
                    break;
                }
                // Replay clicks are reported with click type 2; volume changes below use type 1.
                case "AdVideoReplayClk":
                    videoListener.onVideoViewClick(NativeAd2.this, 2);
                    break;
                case "AdVolumeChange":
                    if (params != null && params.length > 0) {
                        String volume = params[0];
                        final VideoPlaybackState ps4 = videoState;
                        if (ps4 != null && StringUtils.isNotEmpty(volume)) {
                            // An unparseable volume leaves percent at -1, which matches no
                            // tracker. Muted-only trackers fire at exactly 0 and the others at
                            // exactly 100; a value such as 40 fires nothing, and the trackers
                            // remain for a later event.
                            int percent = -1;
                            try {
                                percent = Integer.parseInt(volume);
                            } catch (NumberFormatException ignore) {
                            }
                            Iterator<VolumeTracker> it =
                                    ps4.vastAd.volumeTrackers.iterator();
                            while (it.hasNext()) {
                                VolumeTracker tr = it.next();
                                if (percent == 0 && tr.mutedOnly || percent == 100 && !tr.mutedOnly) {
                                    ps4.trackEvent(tr, "va_mst");
                                    it.remove();
                                }
                            }
                        }
                        // A muteState of 0 means muted. loadCover reads it back and calls
                        // setMute(true) for 0, while the initial -1 leaves the player's own
                        // setting.
                        int state = "0".equals(volume) ? 0 : 1;
                        getAdData().muteState = state;
                        final VideoEvents videoEvents_ = videoEvents;
                        if (videoEvents_ != null) {
                            videoEvents_.volumeChange(state);
                            if (SdkInfo.debugMode) {
                                Logger.log("UcNativeAd", "omsdk volumeChange");
                            }
                        }
                        videoListener.onVideoViewClick(NativeAd2.this, 1);
                    }
                    break;
                // Pause and resume are only forwarded to OM; no VAST trackers are sent for them.
                case "AdPaused":
                    final VideoEvents videoEvents_2 = videoEvents;
                    if (videoEvents_2 != null) {
                        videoEvents_2.pause();
                        if (SdkInfo.debugMode) {
                            Logger.log("UcNativeAd", "omsdk pause");
                        }
                    }
                    break;
                case "AdResumed":
                    final VideoEvents videoEvents_3 = videoEvents;
                    if (videoEvents_3 != null) {
                        videoEvents_3.resume();
                        if (SdkInfo.debugMode) {
                            Logger.log("UcNativeAd", "omsdk resume");
                        }
                    }
                    break;
                case "AdError":
                    // Errors with fewer than two parameters are dropped without notifying the
                    // listener.
                    if (params != null && params.length > 1) {
                        videoListener.onVideoError(NativeAd2.this, params[0], params[1]);
                    }
                    break;
                case "AdVideoTooLate":
                    break;
                default:
                    break;
            }
            // Every event is logged, whether or not a case handled it.
            Logger.log("UcNativeAd", "player notify event : " + event);
        }
    };

    /**
     * Stores the ad data and the shared resource manager. Only video ads get quartile flags, so OM
     * quartile events are never attempted for image ads.
     */
    public NativeAd2(UcAdData adItem) {
        this.adItem = adItem;
        this.resourceManager = AdResourceManager.getInstance();
        if (adItem.isVideo()) {
            quartileFlags = new SparseBooleanArray(5);
            // Each milestone starts present with the value false; the handlers test get(key,
            // true), which is false only while the key is still present.
            quartileFlags.put(0, false);
            quartileFlags.put(25, false);
            quartileFlags.put(50, false);
            quartileFlags.put(75, false);
            quartileFlags.put(100, false);
        }
    }

    /**
     * 将与视频无关的view添加进omsdk的adsession
     */
    public final boolean registerObstructions(View friendlyObstruction) {
        // Returns false, registering nothing, when the given view is not VISIBLE; returns true
        // when there is no AdSession or no view.
        boolean visible = true;
        final AdSession adSession_ = adSession;

        if (adSession_ != null && friendlyObstruction != null) {
            long start = System.currentTimeMillis();

            if (friendlyObstruction.getVisibility() != View.VISIBLE) {
                visible = false;
            } else {
                // Climbs the view tree. At each level the view is located among its parent's
                // children, and every later sibling whose on-screen rectangle overlaps the view's
                // is added as a friendly obstruction. The parent then becomes the view, so the
                // next level compares the parent's bounds with its own later siblings, until a
                // parent is not a ViewGroup.
                while (friendlyObstruction.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup)friendlyObstruction.getParent();

                    int skip = 0;
                    // If the view is not found, skip equals the child count and no siblings are
                    // checked at this level.
                    while (skip < parent.getChildCount() && parent.getChildAt(skip) != friendlyObstruction) {
                        ++skip;
                    }

                    // Only siblings after the view are checked, since they follow it in child
                    // order and by default draw above it; the view's rectangle is recomputed for
                    // each sibling.
                    for (int i = skip + 1; i < parent.getChildCount(); ++i) {
                        Rect bound = new Rect();

                        friendlyObstruction.getGlobalVisibleRect(bound);
                        View sibling = parent.getChildAt(i);
                        Rect siblingBound = new Rect();
                        sibling.getGlobalVisibleRect(siblingBound);
                        if (Rect.intersects(bound, siblingBound)) {
                            if (SdkInfo.debugMode) {
                                Logger.log("UcNativeAd", "find an obstruction: " + siblingBound.toString() +
                                        sibling);
                            }
                            adSession_.addFriendlyObstruction(sibling);
                        }
                    }

                    friendlyObstruction = parent;
                }
            }

            // The time spent walking the tree is only logged in debug mode.
            if (SdkInfo.debugMode) {
                Logger.log("UcNativeAd",
                        " obstructions cost: " + (System.currentTimeMillis() - start));
            }
        }

        return visible;
    }

    /**
     * For video ads, shows the cover image, subscribes eventListener and hands the local media
     * file to the player; for image ads, loads the first image slot into an AdImageView. For
     * video, loadAd must have parsed the VAST first, or the method returns after the cover.
     */
    public final void loadCover(final View mediaView) {
        if (adItem.isVideo()) {
            ImageLoader imageLoader = AdConfig2.getImageLoader();
            String coverPath = getAdData().coverPath;
            if (mediaView instanceof VideoAdView) {
                final VideoAdView video = (VideoAdView) mediaView;
                if (!TextUtils.isEmpty(coverPath)) {
                    // The cover is a local file, so its path is turned into a file URI for the
                    // image loader.
                    coverPath = Uri.fromFile(new File(coverPath)).toString();
                    ImageView coverImg = video.getCoverView();
                    ScaleType scaleType = getAdData().scaleType;
                    imageLoader.display(coverPath, coverImg, scaleType, new ImageLoadListener(this, coverImg, scaleType));
                }

                UcAdModel model = getAdData();
                // Without a parsed VAST, the method returns after the cover and before subscribing
                // to player events.
                if (model == null || model.vastModel == null) {
                    Logger.log("UcNativeAd", "invalidate source path");
                    return;
                }

                final VastAd vast = model.vastModel;
                Point videoSize = vast.videoSize;

                for (String key : eventNames) {
                    // Listeners are only added for names that have none yet, so repeated calls do
                    // not stack registrations.
                    if (video.findListener(key) == null) {
                        video.eventListeners.put(key, new WeakReference(eventListener));
                    }
                }

                final String mediaPath = vast.localPath;
                // Without a local media path, events are subscribed but no data source is set.
                if (!StringUtils.isNotEmpty(mediaPath)) {
                    return;
                }

                int width = videoSize.x;
                int height = videoSize.y;
                video.dispatchEvent("AdLoaded", null);
                int position = model.playbackPosition;
                video.adUrl = mediaPath;
                // Resumes from the saved playbackPosition, which progress events update and
                // completion resets to 0.
                video.seekPosition = position;
                video.updateManagerRegistration(true);
                video.playerController.setDataSource(mediaPath);

                // When the player has a positive startTime, a VideoTooLateTask is posted to run
                // after that delay. Any earlier copy is removed first so that only one is pending,
                // and the task object is reused across calls.
                if (video.startTime > 0L) {
                    TaskExecutor.remove(video.timeoutTask);
                    if (video.timeoutTask == null) {
                        video.timeoutTask = new VideoTooLateTask(video);
                    }
                    TaskExecutor.postDelayed(2, video.timeoutTask, video.startTime);
                }

                // -1 means no mute state has been recorded; 0 mutes and any other value unmutes.
                int mute = model.muteState;
                if (mute != -1) {
                    video.setMute(mute == 0);
                }
            }
        } else {
            ImageLoader imageLoader = AdConfig2.getImageLoader();

            List<AdSlot> images = adItem.getImages();
            // Only the first image slot is used; a null list leaves no path, and nothing is
            // loaded.
            AdSlot slot = images == null ? null : images.get(0);

            String imagePath = slot != null ? slot.url : null;
            // The image is loaded only into an AdImageView and only with a non-empty URL.
            if (mediaView instanceof AdImageView && !TextUtils.isEmpty(imagePath)) {
                ScaleType scaleType = getAdData().scaleType;
                ImageView view = (ImageView)mediaView;
                imageLoader.display(imagePath, view, scaleType, new NativeImageListener(this,
                        mediaView, scaleType));
            }
        }
    }

    /**
     * Loads the icon image into an ImageView and makes it clickable, after adding the view to the
     * OM session as a friendly obstruction. Nothing is loaded unless both the icon URL and the
     * ad's click URL are non-empty.
     */
    public final void loadImage(final View view) {
        if (view instanceof ImageView) {
            final AdSession adSession = this.adSession;
            if (adSession != null) {
                adSession.addFriendlyObstruction(view);
            }

            final AdSlot slot = adItem.getIconImage();
            if (slot == null) return;
            final String url = slot.url;
            final String clickUrl = adItem.getClickUrl();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(clickUrl)) return;

            final int width = slot.width;
            final int height = slot.height;

            ImageLoader imageLoader = AdConfig2.getImageLoader();
            ImageView imageView = (ImageView)view;
            ScaleType scaleType = this.getAdData().scaleType;
            // The callback sizes the view to the slot's width and height and, on success, makes a
            // click open clickUrl.
            SizedImageCallback callback = new SizedImageCallback(this, view, width, height, clickUrl);
            imageLoader.display(url, imageView, scaleType, callback);
        }
    }

    /**
     * Loads the logo URL into the given ImageView, stretched with FIT_XY; a missing logo or an
     * empty URL loads nothing.
     */
    public final void loadImageInto(final View logoImageView) {
        String url = null;
        if (adItem.getLogo() != null) {
            url = adItem.getLogo().url;
        }

        if (logoImageView instanceof ImageView) {
            if (TextUtils.isEmpty(url)) return;

            ImageLoader imageLoader = AdConfig2.getImageLoader();
            ScaleType scaleType = getAdData().scaleType;
            ImageView imageView = (ImageView) logoImageView;
            imageLoader.display(url, imageView, scaleType, new ImageCallback() {
                @Override
                public final void onImageLoaded(String imageUrl, boolean success, final Bitmap bitmap) {
                    // Recycled bitmaps are ignored; a null bitmap is still set, which clears the
                    // view.
                    if (bitmap != null && bitmap.isRecycled()) {
                        return;
                    }

                    ImageView iconView = (ImageView) logoImageView;
                    iconView.setScaleType(ScaleType.FIT_XY);
                    iconView.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public final UcAdItem getAdItem() {
        return adItem;
    }

    /**
     * Returns null until loadAd has created the playback state.
     */
    public final List<Integer> getTrackingPoints() {
        List<Integer> list = null;
        if (videoState != null) {
            list = videoState.trackingPoints;
        }
        return list;
    }

    public final UcAdData getAdDataHolder() {
        return adItem;
    }

    public final boolean isAutoPlay() {
        return adData.autoPlay;
    }

    public final boolean isVideoAd() {
        return adItem.isVideo();
    }

    /**
     * Direct-download ads open the landing page directly; other ads go through the app path with
     * the package name and scheme URL. Video ads with a playback state then send their VAST click
     * trackers, and listener.onAdClick is notified last.
     */
    public final void handleClick() {
        if (this.getAdItem().isDirectDownload()) {
            AdActionHandler.handleAction(adItem.getLandingUrl(), adItem.getExtraField());
        } else {
            AdActionHandler.handleActionWithApp(adItem.getLandingUrl(), adItem.getPkgName(),
                    adItem.getSchemeUrl());
        }

        if (adItem.isVideo()) {
            final VideoPlaybackState videoState = this.videoState;
            if (videoState != null) {
                videoState.trackEvents(videoState.vastAd.clickTrackers, "va_cli");
            }
        }

        this.listener.onAdClick(this);
    }

    /**
     * Notifies the listener and sends the OM impression on every call, but sends the VAST show
     * trackers only the first time for a given playback state, guarded by its shown flag.
     */
    public final void onAdShown() {
        this.listener.onAdShow(this);
        final AdEvents adEvents = this.adEvents;
        if (adEvents != null) {
            adEvents.impressionOccurred();
            if (SdkInfo.debugMode) {
                Logger.log("UcNativeAd", "omsdk impressionOccurred success");
            }
        }

        if (this.adItem.isVideo()) {
            final VideoPlaybackState videoPlaybackState = this.videoState;
            if (videoPlaybackState != null) {
                if (!videoPlaybackState.shown) {
                    videoPlaybackState.shown = true;

                    for (ShowTracker tracker : videoPlaybackState.vastAd.showTrackers) {
                        videoPlaybackState.trackEvent(tracker, "va_show");
                    }
                }
            }
        }
    }

    /**
     * For video ads, parses the VAST once and then starts, joins or skips the media download,
     * reporting through downloadListener; image ads hand off to prepareMedia instead. Once
     * vastModel is set, later calls do nothing for video ads. The download states reported are 0
     * when checking starts, 1 when this ad already waits on the task, 2 when the task is already
     * ready, 3 when joining a running task and 4 when a new task is queued.
     */
    public final void loadAd() {
        final boolean videoAd = adItem.isVideo();

        // The OM SDK is only initialized for ads that can open an OM session in bindViews: those
        // with a moat tag, and all video ads.
        if (adItem.getMoatTag() != null || videoAd) {
            OmSdkHelper.initialize(AdConfig2.getOmKey());
        }

        if (adItem.isVideo()) {
            final AdResourceManager resourceManager = this.resourceManager;
            if (SdkInfo.debugMode) {
                Logger.log("AdResourceManager", "loadAdResource ");
            }

            // The resource manager's state is loaded lazily, by the first video ad that gets here.
            if (!resourceManager.loaded) {
                resourceManager.load();
            }

            UcAdModel adModel = this.getAdData();
            if (adModel != null) {
                if (adModel.adItem.isVideo()) {

                    if (adModel.vastModel == null) {
                        boolean parsed = false;
                        UcAdItem item = adModel.adItem;

                        if (item instanceof UcAdData) {
                            UcAdData adItem = (UcAdData)item;

                            VastAd vastAd;
                            // There are two parse sources. When isReady is false, the ad markup
                            // goes through VastParser and the local file path is derived from the
                            // media URL; when it is true, the stored VAST XML is parsed into a
                            // pair of error and ad.
                            if (!isReady()) {
                                String adMarkup = adItem.getAdMarkup();
                                VastParser parser = new VastParser(adModel.sdkContext, adModel.sdkParams,
                                        adModel.placement);
                                vastAd = parser.parse(adItem.getVideoSize(), adMarkup);

                                // A parse without a media source counts as a failure; the parser's
                                // status and error are copied to the model before the listener
                                // hears of it.
                                if (vastAd == null || vastAd.mediaSource == null) {
                                    adModel.vastStatus = parser.vastStatus;
                                    adModel.errorCode = parser.errorCode;
                                    adModel.errorMessage = parser.errorMessage;
                                    downloadListener.onVaseParseComplete(this, false, parser.parseError);
                                } else {
                                    vastAd.localPath = AdResourceManager.
                                            getVideoInfoPath(vastAd.mediaSource.url);
                                    parsed = true;
                                }
                            } else {
                                Pair<a_2, VastAd> pair =
                                        VastAd.parseXml(adItem.getVastXml());
                                vastAd = pair.second;
                                if (vastAd == null) {
                                    downloadListener.onVaseParseComplete(this, false, pair.first);
                                } else {
                                    parsed = true;
                                }
                            }

                            if (parsed) {
                                // override video duration
                                if (vastAd.videoDuration > 0) {
                                    // A positive VAST duration replaces the model's duration;
                                    // otherwise the earlier value stays.
                                    adModel.duration = vastAd.videoDuration;
                                }

                                adModel.vastStatus = vastAd.vastStatus;
                                adModel.vastModel = vastAd;

                                String videoUrl = vastAd.getVideoUrl();
                                if (videoUrl != null) {
                                    adModel.videoUrl = videoUrl;
                                }

                                // The title, description and landing URL from the VAST are handed
                                // to the ad item before the markup is cleared.
                                adItem.setTitle(vastAd.title);
                                adItem.setDescription(vastAd.description);
                                adItem.setLandingUrl(vastAd.clickThrough);
                                adItem.setVisible(vastAd.visible != 0);
                                adItem.clearAdMarkup();
                                // The playback state that the trackers and getTrackingPoints rely
                                // on is created only after a successful parse.
                                videoState = new VideoPlaybackState(adModel.context, adItem, vastAd);

                                // When tracking is allowed, the local info is tied to the video
                                // URL and then saved through registerVideoSession, which checks
                                // canTrack again.
                                if (canTrack()) {
                                    localAdInfo.attach(adData.videoUrl);
                                    registerVideoSession();
                                }

                                downloadListener.onVaseParseComplete(this, true, null);
                            }
                        }

                        // A failed parse skips the whole download section, so no download state is
                        // reported.
                        if (parsed) {
                            downloadListener.onVideoDownLoadStateChange(this, 0);
                            VastAd vastAd = adModel.vastModel;

                            if (vastAd == null) {
                                downloadListener.onMediaDownLoadError(this, ResultCode.CANCELLED);
                                return;
                            }

                            MediaSource vastMediaSource = vastAd.mediaSource;
                            // Each missing piece maps to its own result code: a missing media
                            // source or local path gives ABORTED, an empty URL gives LOCAL_FAILED,
                            // and an empty local path gives LOCAL_ABORTED.
                            if (vastMediaSource == null || vastAd.localPath == null) {
                                downloadListener.onMediaDownLoadError(this, ResultCode.ABORTED);
                                return;
                            }

                            String urlPath = vastMediaSource.url;

                            if (StringUtils.isNullOrEmpty(urlPath)) {
                                downloadListener.onMediaDownLoadError(this, ResultCode.LOCAL_FAILED);
                                if (SdkInfo.debugMode)
                                    Logger.log("AdResourceManager",
                                            "loadAdResource url empty return");
                                return;
                            }

                            if (StringUtils.isNullOrEmpty(vastAd.localPath)) {
                                downloadListener.onMediaDownLoadError(this, ResultCode.LOCAL_ABORTED);
                                if (SdkInfo.debugMode)
                                    Logger.log("AdResourceManager",
                                            "loadAdResource local path is not set.");
                                return;
                            }

                            // A download already known for this URL is shared: this ad joins that
                            // task's list in pendingTasks instead of starting another task.
                            final DownloadTask2 existingTask = resourceManager.downloadManager.findTask(urlPath);
                            if (existingTask != null) {
                                List<NativeAd2> adList = resourceManager.pendingTasks.get(existingTask.task);
                                if (adList == null) {
                                    adList = new ArrayList<>();
                                    resourceManager.pendingTasks.put(existingTask.task, adList);
                                } else if (adList.contains(this)) {
                                    if (SdkInfo.debugMode)
                                        Logger.log("AdResourceManager", "loadAdResource the same ad return");
                                    downloadListener.onVideoDownLoadStateChange(this, 1);
                                    return;
                                }

                                adList.add(this);
                                // Status 3 is handled as ready: the resource is recorded for this
                                // ad, state 2 is reported, and nothing is dispatched.
                                if (existingTask.status == 3) {
                                    resourceManager.recordAdResource(vastAd.localPath, urlPath, 0, 0L,
                                            vastMediaSource.fileSize, this);
                                    if (SdkInfo.debugMode)
                                        Logger.log("AdResourceManager", "loadAdResource url the task is ready, set loaded and return");
                                    downloadListener.onVideoDownLoadStateChange(this, 2);
                                    return;
                                }

                                // Otherwise the retry count is reset, so the joined task starts
                                // its retries over, and the manager is asked to dispatch.
                                existingTask.task.retryCount = 0;
                                resourceManager.downloadManager.dispatch(null, false);
                                int concurrency = existingTask.task.networkPolicy.getPriority();

                                // If this ad's netDownloadVideo is lower than the priority of the
                                // task's current network policy, the task gets a policy built from
                                // the lower value. For example, a task at 3 joined by an ad with 1
                                // is switched to the policy for 1.
                                int mergeCount = adModel.netDownloadVideo;
                                if (mergeCount < concurrency) {
                                    if (SdkInfo.debugMode) Logger.log("AdResourceManager", "loadAdResource merge download condition");
                                    existingTask.task.setNetworkPolicy(resourceManager.createNetworkPolicy(mergeCount));
                                }

                                downloadListener.onVideoDownLoadStateChange(this, 3);

                                // The ad's -ainf file under CACHE_DIR records one entry: the
                                // absolute path of the URL's -dinf file plus the marker <AD##>0.
                                // The same entry is written for a new task below.
                                String ainfName = adModel.adId + "-ainf";
                                String ainfPath = FileUtils.joinPathPair(AdResourceManager.CACHE_DIR, ainfName);
                                List<String> fileNames = new ArrayList<>(1);
                                // The -dinf name comes from the URL's hashCode, so every ad with
                                // the same media URL shares one download-info file.
                                String dinfName = urlPath.hashCode() + "-dinf";
                                fileNames.add(new File(FileUtils.joinPathPair(AdResourceManager.CACHE_DIR, dinfName)).
                                        getAbsolutePath() + "<AD##>0");
                                resourceManager.saveAdInfo(ainfPath, fileNames);
                                return;
                            }

                            // A cache entry whose file still exists is reused: its modification
                            // time is set to now and the resource is recorded, returning without a
                            // download state. An entry whose file is gone is dropped, and the
                            // download proceeds.
                            CacheEntry cacheEntry = resourceManager.cacheEntries.get(urlPath);
                            if (cacheEntry != null) {
                                File file = new File(cacheEntry.path);
                                if (file.exists()) {
                                    file.setLastModified(System.currentTimeMillis());
                                    if (SdkInfo.debugMode) Logger.log("AdResourceManager", "loadAdResource url the same return");
                                    resourceManager.recordAdResource(vastAd.localPath, urlPath, 0, 0L,
                                            vastMediaSource.fileSize, this);
                                    return;
                                } else {
                                    resourceManager.cacheEntries.remove(urlPath);
                                }
                            }

                            boolean expire;
                            DownloadTask task = null;

                            String localPath = vastAd.localPath;
                            // A zero end time from the model is replaced by a derived one: the
                            // later of the VAST and item start times, or the receive time if both
                            // are 0, plus unionDelay. For example, a start of 1000000 and a
                            // unionDelay of 3600000 give an end time of 4600000 ms, and the ad
                            // counts as expired once the clock passes it.
                            long endTime = adModel.getEndTimeMillis();
                            if (SdkInfo.debugMode) Logger.log("UcAdData", "end time is " + endTime + " now is " + System.currentTimeMillis());

                            if (endTime == 0) {
                                // Non-positive VAST start times count as 0.
                                long startTimeFromVast = vastAd.startTime > 0L ? vastAd.startTime : 0L;
                                if (SdkInfo.debugMode) Logger.log("UcAdData", "vast start time is " + startTimeFromVast);
                                long startTimeFromUc = adModel.adItem.getStartTime();
                                if (SdkInfo.debugMode) Logger.log("UcAdData", "asset start time is " + startTimeFromUc);
                                long startTimeFinal = Math.max(startTimeFromUc, startTimeFromVast);
                                if (SdkInfo.debugMode) Logger.log("UcAdData", "start time is " + startTimeFinal);

                                if (startTimeFinal == 0) {
                                    startTimeFinal = adModel.adItem.getShdRvTime();
                                    if (SdkInfo.debugMode) Logger.log("UcAdData", "start time using ad receive time " + startTimeFinal);
                                }

                                endTime = startTimeFinal + adModel.unionDelay;

                                if (SdkInfo.debugMode)
                                    Logger.log("UcAdData", "using union or mediation time. and end time is " + endTime);
                            }

                            expire = endTime < System.currentTimeMillis();
                            if (SdkInfo.debugMode) Logger.log("UcAdData", " expire is " + expire);

                            // An expired ad has its stored info removed and gets no task, which is
                            // reported below as LOCAL_SUCCESS.
                            if (expire) {
                                if (SdkInfo.debugMode) Logger.log("AdResourceManager", "loadAdResource invalid: endtime > now");
                                resourceManager.removeAdInfo(adModel);
                            } else {
                                // localCachePath is set to the media URL, not to the local file
                                // path.
                                adModel.localCachePath = urlPath;
                                task = new DownloadTask();

                                DownloadTask.DownloadParams params = task.params;
                                // The new task's network policy comes from this ad's
                                // netDownloadVideo, and its retry limit from the configured video
                                // maximum.
                                task.setNetworkPolicy(resourceManager.createNetworkPolicy(adModel.netDownloadVideo));
                                task.maxRetries = AdConfig2.getMaxTryVideo();

                                params.filePath = localPath;
                                params.hash = vastMediaSource.hash;
                                params.url = urlPath;
                                params.totalLength = vastMediaSource.fileSize;

                                String dinfName = urlPath.hashCode() + "-dinf";
                                File dinfFile = new File(FileUtils.joinPathPair(AdResourceManager.CACHE_DIR, dinfName));

                                // A surviving -dinf file resumes an earlier download: the retry
                                // count, start time, active time, downloaded byte count and stored
                                // file path are restored, each parsed with a default on bad input.
                                // An empty stored path falls back to localPath, and a non-string
                                // one leaves the path from the VAST.
                                if (dinfFile.exists()) {
                                    Map info = AdResourceManager.readDownloadInfo(dinfFile);
                                    if (info != null) {
                                        task.retryCount = StringUtils.parseIntSafe((String) info.get("VTTS"), 0);
                                        task.startTime = StringUtils.parseLongSafe((String) info.get("VDWST"));
                                        task.activeTime = StringUtils.parseLongSafe((String) info.get("VATM"));
                                        params.size = StringUtils.parseLongSafe((String) info.get("VCURR"));
                                        Object storedPath = info.get("VLPTH");
                                        if (storedPath instanceof String) {
                                            params.filePath = (String)storedPath;
                                            if (StringUtils.isNullOrEmpty(params.filePath)) {
                                                params.filePath = localPath;
                                            }
                                        }
                                    }
                                }

                                // Retries past maxRetries abandon the download and remove the ad's
                                // info. With a limit of 3, a restored count of 4 stops here, while
                                // 3 still proceeds and writes the -ainf entry.
                                if (task.retryCount <= task.maxRetries) {
                                    String ainfName = adModel.adId + "-ainf";
                                    String ainfPath = FileUtils.joinPathPair(AdResourceManager.CACHE_DIR, ainfName);
                                    List<String> fileNames = new ArrayList<>(1);
                                    fileNames.add(dinfFile.getAbsolutePath() + "<AD##>0");
                                    resourceManager.saveAdInfo(ainfPath, fileNames);
                                } else {
                                    resourceManager.removeAdInfo(adModel);
                                    if (SdkInfo.debugMode)
                                        Logger.log("AdResourceManager",
                                                "loadAdResource url max times return");
                                    task = null;
                                }
                            }

                            // Both the expired path and the retry-exhausted path end here with
                            // LOCAL_SUCCESS.
                            if (task == null) {
                                downloadListener.onMediaDownLoadError(this, ResultCode.LOCAL_SUCCESS);
                                return;
                            }

                            // The new task starts with this ad as its only waiter, so later ads
                            // with the same URL can join it through pendingTasks; it is queued on
                            // the executor rather than added directly.
                            List<NativeAd2> adList = new ArrayList<>();
                            adList.add(this);
                            resourceManager.pendingTasks.put(task, adList);
                            TaskExecutor.post(0, new AddTaskRunnable(resourceManager.downloadManager, task));
                            downloadListener.onVideoDownLoadStateChange(this, 4);
                            return;
                        }
                    }
                }
            }

        } else {
            // For image ads, a PeriodicDispatcher is posted for the download manager, and media
            // preparation is left to the resource manager.
            TaskExecutor.post(0, new PeriodicDispatcher(resourceManager.downloadManager));
            resourceManager.prepareMedia(this);
        }
    }

    /**
     * Removes this ad's stored resource info, then runs cleanupCache through the completion
     * callback. For video, the removal runs in a DeleteAdInfoTask, so cleanupCache follows later;
     * for images, both steps happen in order before this method returns.
     */
    public final void prepareResources() {
        final AdResourceManager resourceManager = this.resourceManager;
        final UcAdModel model = adData;
        AdResourceManager.CompletionCallback callback = new AdResourceManager.CompletionCallback() {
            @Override
            public final void onComplete() {
                cleanupCache();
            }
        };
        // video resources are released off the calling thread
        if (model.adItem.isVideo()) {
            TaskExecutor.execute(new DeleteAdInfoTask(resourceManager, model, callback));
            return;
        }
        resourceManager.removeAdInfo(model);
        callback.onComplete();
    }

    /**
     * Saves localAdInfo into the local cache only while canTrack holds; loadAd calls it after a
     * successful VAST parse.
     */
    final void registerVideoSession() {
        if (canTrack()) {
            LocalCacheManager.SingletonHolder.getInstance().saveAd(localAdInfo);
        }
    }

    /**
     * With tracking allowed, video ads delete their own stored record by ad id at once, while
     * image ads post an ExpiredImageCleanTask for the cache; with tracking off, it does nothing.
     */
    public final void cleanupCache() {
        if (canTrack()) {
            if (adItem.isVideo()) {
                LocalCacheManager mgr = LocalCacheManager.SingletonHolder.getInstance();
                mgr.store.deleteAdById(this.getAdId());
            } else {
                LocalCacheManager mgr = LocalCacheManager.SingletonHolder.getInstance();
                TaskExecutor.post(0, new ExpiredImageCleanTask(mgr));
            }
        }
    }

    /**
     * Tracking needs localCacheEnabled, a local ad info, and isReady returning false.
     */
    final boolean canTrack() {
        return localCacheEnabled && localAdInfo != null && !isReady();
    }

    /**
     * Attaches the OM session to adView and installs click handling on each clickable view; OM
     * needs a moat tag or a video ad. An existing session keeps running but loses all friendly
     * obstructions and re-registers adView, so obstructions must be added again after each call. A
     * new session registers adView and creates AdEvents; for video it then creates VideoEvents,
     * starts, and reports loaded with non-skippable standalone properties.
     */
    public final void bindViews(final ViewGroup adView, final View... clickableViews) {
        boolean videoAd = adItem.isVideo();

        if ((adItem.getMoatTag() != null || videoAd) && adView != null) {
            AdSession adSession_ = adSession;
            if (adSession_ != null) {
                adSession_.removeAllFriendlyObstructions();
                adSession.registerAdView(adView);
            } else {
                // createAdSession may return null; then no event objects exist, and every later OM
                // call is skipped.
                adSession = OmSdkHelper.createAdSession(getAdData().vastModel, adItem.getMoatTag(), videoAd);
                if (adSession != null) {
                    if (SdkInfo.debugMode) Logger.log("UcNativeAd", "omsdk generate AdSession success");
                    adSession.registerAdView(adView);
                    adEvents = AdEvents.createAdEvents(adSession);
                    if (videoAd) {
                        videoEvents = VideoEvents.createVideoEvents(adSession);
                        adSession.start();
                        if (SdkInfo.debugMode) Logger.log("UcNativeAd", "omsdk adsession started. videoEvents create success");
                        VastProperties properties = VastProperties.
                                createVastPropertiesForNonSkippableVideo(false, Position.STANDALONE);
                        videoEvents.loaded(properties);
                        if (SdkInfo.debugMode) Logger.log("UcNativeAd", "omsdk load Vast properties success.");
                    } else {
                        adSession.start();
                        if (SdkInfo.debugMode) Logger.log("UcNativeAd", "omsdk adsession started. image ad");
                    }
                }
            }
        }

        // With a null array, only the OM part runs and the previously stored list stays.
        if (clickableViews == null) {
            return;
        }

        this.clickableViews = Arrays.asList(clickableViews);
        for (View view : clickableViews) {
            if (view != null) {
                // Each view gets its own listener; null entries are skipped but remain in the
                // stored list.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // A click toggles mute instead of opening the ad only for a video ad whose
                        // view is an AdViewFrame currently showing a VideoAdView with a top bar in
                        // its config; every other click goes to handleClick.
                        boolean togglesMute = false;
                        if (v instanceof AdViewFrame) {
                            View currentView = ((AdViewFrame)v).getCurrentView();
                            if (currentView instanceof VideoAdView) {
                                ViewConfig config = ((VideoAdView) currentView).getViewConfig();
                                if (config != null && config.showTopBar) {
                                    togglesMute = true;
                                }
                            }
                        }

                        if (!isVideoAd() || !togglesMute) {
                            handleClick();
                            return;
                        }

                        // The current view is read again here, and the mute toggle is skipped if
                        // it is no longer a VideoAdView.
                        if (((AdViewFrame)v).getCurrentView() instanceof VideoAdView) {
                            ((VideoAdView)((AdViewFrame)v).getCurrentView()).toggleMute();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens a URL through the action handler with no extra field; the icon click listener uses it.
     */
    public static void openUrl(String url) {
        AdActionHandler.handleAction(url, null);
    }

    /**
     * Receives loadAd's parse outcome, its numbered download states and its failure codes.
     */
    public interface MediaDownloadListener {
        void onVideoDownLoadStateChange(AbstractUcAd ucAd, int state);
        void onVaseParseComplete(AbstractUcAd ucAd, boolean success, a_2 error);
        void onMediaDownLoadSuccess(AbstractUcAd ucAd);
        void onMediaDownLoadError(AbstractUcAd ucAd, ResultCode code);
    }

    /**
     * Receives what eventListener derives from player events: onProgress gets the parsed params[0]
     * and params[1], and onVideoViewClick gets 1 for a volume change or 2 for a replay click.
     */
    public interface VideoProgressListener {
        void onProgress(AbstractUcAd ucAd, int percent, int total);
        void onVastProgress(AbstractUcAd ucAd, final String[] data);
        void onVideoViewClick(AbstractUcAd ucAd, int clickType);
        void onVideoStart(AbstractUcAd ucAd);
        void onVideoComplete(AbstractUcAd ucAd);
        void onVideoError(AbstractUcAd ucAd, String errorCode, String errorMessage);
    }
}
