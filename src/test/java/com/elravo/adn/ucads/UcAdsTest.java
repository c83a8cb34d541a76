/*
 * Robolectric tests for the UCAds ad network module. They cover VAST parsing, reading ads back
 * from the local cache, removing expired image ads, retrying trackers, loading native, banner and
 * video ads from a local ad server, resuming a video download, firing an impression only once,
 * WebView tracking errors and media player paths. Every test uses the static ctx that setUp fills,
 * so setUp must run first. Most network tests go through load, which points slot "s1" at a server
 * URL and polls the main looper until a callback arrives. They then use awaitHit to poll that
 * server for the expected tracker requests.
 */
package com.elravo.adn.ucads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdSlotInfo;
import ad.loader.core.AdTask;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import adn.base.AdnFactory;
import adn.base.BaseAdnProduct;
import adserver.LocalAdServer;
import app.ad.show.AdShowBase;
import app.codes.ResultCode;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.cache.ExpiredImageCleanTask;
import com.elravo.adn.ucads.cache.LocalCacheManager;
import com.elravo.adn.ucads.info.LocalAdInfo;
import com.elravo.adn.ucads.nativeres.AdResourceManager;
import com.elravo.adn.ucads.track.AdTracker;
import com.elravo.adn.ucads.track.TrackTask;
import com.elravo.adn.ucads.track.WebViewTracker;
import com.elravo.adn.ucads.video.MediaTextureView;
import com.elravo.adn.ucads.video.VideoAdView;
import com.elravo.adn.ucads.video.ViewConfig;
import com.elravo.adn.ucads.vast.model.VastAd;
import com.elravo.adn.ucads.vast.model.VastParser;
import com.elravo.api.a_2;
import com.elravo.api.c_2;
import com.elravo.api.net.VideoPlayCallback;
import com.elravo.api.net.UrlImageLoader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric so the Android classes, the main looper, the package manager and the
 * media player are simulated. Tests that need HTTP start a real server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class UcAdsTest {
    // AdConfig2.init keeps the first context of the run (maybe another test's), so the tests use it.
    private static AdSdkContext ctx;

    /**
     * Runs before each test. It sets the SDK context again each time but only sets AdConfig2 when
     * it has none, then copies whichever context AdConfig2 holds into ctx.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkContext.init(app, new c_2(new UrlImageLoader(), null));
        if (AdConfig2.getAdContext() == null) {
            AdConfig2.init(new DefaultSdkContext(app, new AppSdkListener(app, "key")));
        }
        ctx = AdConfig2.getAdContext();
    }

    @Test
    public void vastDocumentParsedIntoMediaAndTrackers() {
        // The image MediaFile comes before the mp4 one, and the mp4 URL is wrapped in CDATA with
        // newlines and spaces around it. The assertions below therefore check that the video file
        // is picked and its URL trimmed.
        String vast = "<?xml version=\"1.0\"?><VAST version=\"3.0\"><Ad id=\"a\"><InLine><AdTitle>Title</AdTitle>"
                + "<Expires>60</Expires><Impression><![CDATA[http://h/imp]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:15.500</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">http://h/start</Tracking><Tracking event=\"midpoint\">http://h/mid</Tracking>"
                + "<Tracking event=\"progress\" offset=\"00:00:05\">http://h/p5</Tracking>"
                + "<Tracking event=\"complete\">http://h/end</Tracking><Tracking event=\"mute\">http://h/mute</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>http://h/land</ClickThrough>"
                + "<ClickTracking>http://h/click</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"image/png\">http://h/x.png</MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\" fileSize=\"4096\">\n <![CDATA[http://h/v.mp4]]>\n"
                + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        // Each parse uses a fresh VastParser because errorCode is instance state that the failing
        // cases read afterwards.
        VastAd ad = new VastParser(ctx, null, "p").parse(new Point(0, 0), vast);
        assertEquals("http://h/v.mp4", ad.getVideoUrl());
        assertEquals(4096, ad.mediaSource.fileSize);
        // Duration 00:00:15.500 becomes milliseconds: 15 × 1000 + 500 = 15500.
        assertEquals(15500, ad.videoDuration);
        assertEquals(new Point(640, 360), ad.videoSize);
        assertTrue(ad.localPath.endsWith("-vi"));
        // An Expires of 60 is expected to give an end time later than now.
        assertTrue(ad.getEndTime() > System.currentTimeMillis());
        assertEquals("Title", ad.title);
        assertEquals("http://h/land", ad.clickThrough);
        assertEquals("http://h/imp", ad.showTrackers.get(0).url);
        // The start and midpoint events form the two progress trackers, and the midpoint's
        // threshold is 50.
        assertEquals(2, ad.progressTrackers.size());
        assertEquals(50, ad.progressTrackers.get(1).threshold);
        // The offset 00:00:05 on the progress event becomes a time threshold of 5000 ms.
        assertEquals(5000, ad.thresholdTrackers.get(0).threshold);
        assertEquals("http://h/end", ad.completeTrackers.get(0).url);
        // The mute event becomes a volume tracker that fires only on muting.
        assertTrue(ad.volumeTrackers.get(0).mutedOnly);
        assertEquals("http://h/click", ad.clickTrackers.get(0).url);

        VastParser bad = new VastParser(ctx, null, "p");
        // A truncated document yields null and error code 100.
        assertNull(bad.parse(null, "<VAST"));
        assertEquals(100, bad.errorCode);
        VastParser noMedia = new VastParser(ctx, null, "p");
        // A well-formed ad with no media files yields null and error code 403.
        assertNull(noMedia.parse(null, "<VAST version=\"3.0\"><Ad><InLine><Creatives/></InLine></Ad></VAST>"));
        assertEquals(403, noMedia.errorCode);
    }

    @Test
    public void adSavedInLocalCacheIsLoadedBackByTheLoader() throws Exception {
        // A cached video ad. Its slotKey, placement, adn and advId must match the request built
        // below, or the loader will not find it.
        LocalAdInfo info = new LocalAdInfo();
        info.id = "trace-1";
        info.slotKey = "s1";
        info.placement = "p1";
        info.adn = "UCAds";
        info.advId = 10008;
        info.isVideo = true;
        info.data = new JSONObject().put("crid", "c1").put("shd_par", 2).put("price", 1.5)
                .put("ext", new JSONObject().put("video_w", 640).put("video_h", 360)).toString();
        // Attaches the media URL; the VAST rebuilt from the cache later is expected to return it.
        info.attach("http://h/v.mp4");
        LocalCacheManager.SingletonHolder.getInstance().saveAd(info);
        // A no-op task posted after saveAd. Its latch tells the test the executor has reached the
        // work queued before it.
        final CountDownLatch saved = new CountDownLatch(1);
        TaskExecutor.post(0, new Runnable() {
            @Override
            public void run() {
                saved.countDown();
            }
        });
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        final AtomicReference<List<AbstractUcAd>> loaded = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // Both callbacks open the latch, so a failure ends the wait early. In that case loaded
        // stays null and the cast below fails.
        AdLoader2 loader = new AdLoader2(1, new AdLoader2.LoaderListener() {
            @Override
            public void onAdLoaded(int adType, List<AbstractUcAd> ads, boolean isPreload) {
                loaded.set(ads);
                done.countDown();
            }

            @Override
            public void onAdError(int resultType, a_2 error, boolean isPreload) {
                done.countDown();
            }

            @Override
            public void onPriceCallBack(List<AbstractUcAd> ads) {
            }
        }, ctx, null);
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.slotKey = "s1";
        builder.placement = "p1";
        builder.adn = "UCAds";
        builder.advId = 10008;
        // fromCache and isPreload go with loadLocalCache, which reads the saved row instead of the
        // network.
        builder.fromCache = true;
        builder.isPreload = true;
        loader.loadLocalCache(builder.build());
        assertTrue(done.await(5, TimeUnit.SECONDS));

        NativeAd2 ad = (NativeAd2) loaded.get().get(0);
        assertTrue(ad.isVideoAd());
        assertTrue(ad.isReady());
        // The price 1.5 comes from the "price" field of the stored data JSON.
        assertEquals(1.5, ad.getAdItem().getPrice(), 0);
        // parseXml returns a pair whose second element is the parsed VastAd.
        assertEquals("http://h/v.mp4", VastAd.parseXml(ad.getAdDataHolder().getVastXml()).second.getVideoUrl());
    }

    @Test
    public void expiredImageAdsAreCleanedFromTheLocalCache() throws Exception {
        LocalCacheManager manager = LocalCacheManager.SingletonHolder.getInstance();
        long now = System.currentTimeMillis();
        // Four image ads. The CPT one whose end time has passed and the non-CPT one with
        // cacheDuration 0 should go. The CPT one ending in a minute and the non-CPT one cached for
        // 60000 ms should stay.
        manager.saveAd(imageAd("cpt-ended", true, 0L, now - 1000));
        manager.saveAd(imageAd("cpt-running", true, 0L, now + 60000));
        manager.saveAd(imageAd("cache-over", false, 0L, 0L));
        manager.saveAd(imageAd("cache-running", false, 60000L, 0L));
        // The clean task and the latch task are posted in that order, so the latch opens after the
        // clean task has had its turn.
        TaskExecutor.post(0, new ExpiredImageCleanTask(manager));
        final CountDownLatch cleaned = new CountDownLatch(1);
        TaskExecutor.post(0, new Runnable() {
            @Override
            public void run() {
                cleaned.countDown();
            }
        });
        assertTrue(cleaned.await(5, TimeUnit.SECONDS));

        List<String> left = new ArrayList<>();
        // Rows are ordered by id, which puts "cache-running" before "cpt-running" alphabetically.
        for (LocalAdInfo info : manager.store.queryImageAds("select * from ad_local_img order by id")) {
            left.add(info.id);
        }
        assertEquals(Arrays.asList("cache-running", "cpt-running"), left);
    }

    /**
     * Builds a minimal image ad for the expiry test. Its data is the empty JSON object "{}", so
     * only the expiry fields differ between rows.
     */
    private static LocalAdInfo imageAd(String id, boolean cpt, long cacheDuration, long endTime) {
        LocalAdInfo info = new LocalAdInfo();
        info.id = id;
        info.isCpt = cpt;
        info.cacheDuration = cacheDuration;
        info.endTime = endTime;
        info.data = "{}";
        return info;
    }

    @Test
    public void emptyOrMalformedAdResponseReachesOnAdFailed() throws Exception {
        // An HTML fragment and an empty JSON array are both expected to end in onAdFailed with
        // a_2.NO_FILL.
        for (final String answer : new String[]{"<html>oops", "[]"}) {
            // Port 0 lets the system choose a free port, read back from getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body = answer.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            });
            server.start();
            try {
                String url = "http://127.0.0.1:" + server.getAddress().getPort();
                final AtomicReference<a_2> failed = new AtomicReference<>();
                load(url, "p1", 1, failed, new AtomicReference<List<AdShowBase>>());
                // The body string is the assertion message, so a failure shows which response
                // broke.
                assertSame(answer, a_2.NO_FILL, failed.get());
            } finally {
                // The server stops in finally so a failed assertion does not leave the port bound
                // for the next iteration.
                server.stop(0);
            }
        }
    }

    @Test
    public void failedTrackerIsRetried() throws Exception {
        // Counts every request the tracker server receives, so it can tell the first attempt from
        // the retry.
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The first hit fails, the retry goes through.
                exchange.sendResponseHeaders(hits.incrementAndGet() == 1 ? 500 : 204, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // A track interval of 0 minutes retries at once.
            ctx.getConfig().saveSlotConfig("rt", new JSONObject().put("slot_configs", new JSONArray().put(
                    new JSONObject().put("slot_key", "rt").put("sdk_configs", new JSONObject().put("trc_itv", 0)))));
            // type 1 with asid "rt" matches the slot config saved above, so the retry interval of
            // 0 applies.
            TrackTask task = new TrackTask();
            task.type = 1;
            task.asid = "rt";
            task.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/imp";
            AdTracker.dispatch(task);
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds until the first attempt and the retry have both arrived.
            while (hits.get() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(2, hits.get());
            // One retry after the failure leaves tryCount at 1.
            assertEquals(1, task.tryCount);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nativeBannerAndMultiAdsLoadFromTheAdServerAndReportTheirTrackers() throws Exception {
        // Starts the local ad server on a free port; its url() is passed to load and its received
        // hits are checked.
        LocalAdServer server = LocalAdServer.start(0);
        try {
            AtomicReference<List<AdShowBase>> ads = new AtomicReference<>();
            AtomicReference<a_2> failed = new AtomicReference<>();

            // Ad type 1 with placement "uc-native" is expected to load as a VideoAd.
            load(server.url(), "uc-native", 1, failed, ads);
            VideoAd nativeAd = (VideoAd) ads.get().get(0);
            // the texts as the public native ad (f_2.c_2) reads them
            assertEquals("Sky Hopper", nativeAd.getAdData().getTitle());
            assertEquals("Jump across floating islands.", nativeAd.getAdData().getDescription());
            Button cta = new Button(RuntimeEnvironment.getApplication());
            // Registers a container and the CTA button. show then sends the impression, and a
            // click on the CTA sends the click tracker.
            nativeAd.registerViews(new FrameLayout(RuntimeEnvironment.getApplication()), cta);
            nativeAd.show();
            cta.performClick();
            awaitHit(server, "/tracker/imp?crid=uc-native-1");
            awaitHit(server, "/tracker/click?crid=uc-native-1");
            // the SDK's click handler opens the landing page
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                    .startsWith(server.url() + "/landing/uc-native-1"));
            // with the ad's app installed, the click opens its deep link in that app
            PackageInfo app = new PackageInfo();
            app.packageName = "com.skyhopper.game";
            // Installing the package makes the next click take the deep-link route instead of the
            // landing page.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            cta.performClick();
            Intent deepLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("skyhopper://play", deepLink.getDataString());
            assertEquals("com.skyhopper.game", deepLink.getPackage());

            // Clears ads because load stops polling as soon as loaded is set. failed is not
            // cleared, so it must still be null from the earlier load.
            ads.set(null);
            // Ad type 3 on "uc-banner" is expected to give a FullScreenAd 320 wide.
            load(server.url(), "uc-banner", 3, failed, ads);
            FullScreenAd banner = (FullScreenAd) ads.get().get(0);
            assertEquals(320, banner.getBannerWidth());
            // Builds the banner view before show.
            banner.getBannerView();
            banner.show();
            awaitHit(server, "/tracker/imp?crid=uc-banner-1");

            ads.set(null);
            // Ad type 100 on the same placement also gives a FullScreenAd. The null failed value
            // confirms that none of the three loads failed.
            load(server.url(), "uc-banner", 100, failed, ads);
            assertTrue(ads.get().get(0) instanceof FullScreenAd);
            assertNull(failed.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoAdResumesItsMediaDownloadIntoTheCacheAndFiresProgressTrackers() throws Exception {
        // Video media downloads only on Wi-Fi or fast mobile (net_download_video 1).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network so the video media is allowed to download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocalAdServer server = LocalAdServer.start(0);
        try {
            // A download cut after 1000 bytes: the partial file (zeros, so a fresh download would
            // show) and its -dinf record.
            String media = server.url() + "/media/uc-video-1.mp4";
            // expected is the full media with its first 1000 bytes set to zero. Only a download
            // that resumes at byte 1000 keeps the zeros of the partial file and matches it.
            byte[] expected = readAll(new URL(media).openStream());
            Arrays.fill(expected, 0, 1000, (byte) 0);
            // The partial file sits at the path getVideoInfoPath gives for the media URL, and its
            // parent folders are created first.
            File file = new File(AdResourceManager.getVideoInfoPath(media));
            file.getParentFile().mkdirs();
            FileOutputStream partial = new FileOutputStream(file);
            partial.write(new byte[1000]);
            partial.close();
            // The -dinf record is named after the media URL's hashCode. It stores the resume
            // offset (VCURR=1000) and the partial file's path (VLPTH).
            FileOutputStream dinf = new FileOutputStream(new File(AdResourceManager.CACHE_DIR, media.hashCode() + "-dinf"));
            dinf.write(("VCURR=1000;VLPTH=" + file.getPath()).getBytes("UTF-8"));
            dinf.close();

            AtomicReference<List<AdShowBase>> ads = new AtomicReference<>();
            load(server.url(), "uc-native-video", 1, new AtomicReference<a_2>(), ads);
            VideoAd videoAd = (VideoAd) ads.get().get(0);
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds, idling the main looper, until the resource manager has a
            // cache entry for the media URL.
            while (AdResourceManager.getInstance().cacheEntries.get(media) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertArrayEquals(expected, readAll(new FileInputStream(file)));

            VideoAdView view = (VideoAdView) videoAd.getMediaView();
            videoAd.setMediaView(view);
            // The view plays the local file path rather than the remote URL.
            assertEquals(file.getPath(), view.adUrl);
            // With these remaining-time values, the test expects both the firstQuartile and
            // midpoint VAST trackers to be requested.
            view.dispatchEvent("AdRemainingTimeChange", new String[]{"8000", "15000", "55"});
            awaitHit(server, "/tracker/vast?crid=uc-video-1&event=firstQuartile");
            awaitHit(server, "/tracker/vast?crid=uc-video-1&event=midpoint");
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoAdShownTwiceFiresItsVastImpressionOnce() throws Exception {
        LocalAdServer server = LocalAdServer.start(0);
        try {
            AtomicReference<List<AdShowBase>> ads = new AtomicReference<>();
            load(server.url(), "uc-native-video", 1, new AtomicReference<a_2>(), ads);
            VideoAd videoAd = (VideoAd) ads.get().get(0);
            // Showing twice should still send the VAST impression only once; the count below
            // checks it.
            videoAd.show();
            videoAd.show();
            String impression = "/tracker/vast?crid=uc-video-1&event=impression";
            awaitHit(server, impression);
            // Time for a second impression to arrive, had the second show sent one.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            int hits = 0;
            for (LocalAdServer.Hit hit : server.received()) {
                if (hit.uri.equals(impression)) {
                    hits++;
                }
            }
            assertEquals(1, hits);
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoDownloadWithThumbnailsOffMakesTheAdReady() throws Exception {
        // An ad built from an empty creative, with thumbnails disabled in its model, so a finished
        // video download alone should make it ready.
        NativeAd2 ad = new NativeAd2(new UcCreativeAd(new JSONObject()));
        UcAdModel model = new UcAdModel();
        model.adId = "thumb-off";
        model.thumbnailDisabled = true;
        ad.setAdData(model);
        final AtomicInteger succeeded = new AtomicInteger();
        ad.downloadListener = new NativeAd2.MediaDownloadListener() {
            @Override
            public void onVideoDownLoadStateChange(AbstractUcAd ucAd, int state) {
            }

            @Override
            public void onVaseParseComplete(AbstractUcAd ucAd, boolean success, a_2 error) {
            }

            @Override
            public void onMediaDownLoadSuccess(AbstractUcAd ucAd) {
                succeeded.incrementAndGet();
            }

            @Override
            public void onMediaDownLoadError(AbstractUcAd ucAd, ResultCode code) {
            }
        };
        NativeAdWrapper wrapper = new NativeAdWrapper(RuntimeEnvironment.getApplication(), ad);
        // Not ready before any video resource is recorded.
        assertFalse(wrapper.isReady());
        // Recording the video resource for this ad is expected to call onMediaDownLoadSuccess once
        // and make the wrapper ready.
        AdResourceManager.getInstance().recordAdResource(AdResourceManager.getVideoInfoPath("http://h/t.mp4"),
                "http://h/t.mp4", 0, 0L, 0L, ad);
        assertEquals(1, succeeded.get());
        assertTrue(wrapper.isReady());
    }

    /**
     * Installs LastWebView so the test can reach the WebView that the tracker creates.
     */
    @Test
    @Config(shadows = UcAdsTest.LastWebView.class)
    public void webViewLoadErrorReportsTheTrackUrl() {
        final List<String> urls = new ArrayList<>();
        TrackTask task = new TrackTask();
        // Port 1 on loopback, so a real load would fail. The error is injected below instead.
        task.url = "http://127.0.0.1:1/imp";
        WebViewTracker.trackByWebView(task, new AdTracker.TrackCallback() {
            @Override
            public void onTrackSuccess(String trackUrl, String event) {
            }

            @Override
            public void onTrackEvent(String trackUrl, String event, String msg) {
                urls.add(trackUrl);
            }

            @Override
            public void onTrackFailure(String trackUrl, String event) {
                urls.add(trackUrl);
            }
        });
        // Idles the main looper so the tracker's WebView is created and loads the URL, which
        // records it in LastWebView.view.
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = LastWebView.view;
        // Simulates a load error (code -2) on that WebView's client.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", task.url);
        // The error is expected to reach the callback twice, each time with the task's URL.
        assertEquals(Arrays.asList(task.url, task.url), urls);
    }

    /** Keeps the last WebView that loaded a url. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static, so it holds the WebView from the latest loadUrl in the run, whichever test made
         * it.
         */
        static WebView view;
        @RealObject
        WebView real;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // Records the view before delegating, so it is set even if the load itself fails.
            view = real;
            super.loadUrl(url);
        }
    }

    @Test
    public void videoViewKeepsItsPlayerEventsAfterTheServerDies() {
        // A 640 × 360 video view.
        VideoAdView view = new VideoAdView(RuntimeEnvironment.getApplication(), 640, 360, false, new ViewConfig(), -1, 0);
        // An error is reported first; a completion arriving afterwards must still mark the view
        // completed.
        view.onError(100, 0);
        view.playerController.onCompletion();
        assertTrue(view.completed);
    }

    @Test
    public void mediaViewPreparesEachNewPathAndReportsAnUnreadableOne() {
        // Registers a.mp4 and b.mp4 as playable 1000 ms media, and makes gone.mp4 throw an
        // IOException when set as the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("a.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("b.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("gone.mp4"), new IOException("gone"));
        // Calls in a wrong state fail as on a device.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                // With EMULATE, a call made in the wrong player state fails as it would on a
                // device. A path switch that skips preparing would therefore show up here.
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        MediaTextureView player = new MediaTextureView(RuntimeEnvironment.getApplication());
        final List<Integer> errors = new ArrayList<>();
        player.setPlayCallback(new VideoPlayCallback() {
            @Override
            public void onProgress(int progress, int duration) {
            }

            @Override
            public boolean onInfo(int what, int extra) {
                return false;
            }

            @Override
            public boolean onError(int what, int extra) {
                errors.add(what);
                return true;
            }

            @Override
            public void onCompletion() {
            }
        });
        player.setPath("a.mp4");
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Switching to a new path while playing must prepare the player again, or it would not be
        // playing after the idle.
        player.setPath("b.mp4");
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertTrue(errors.isEmpty());

        // The unreadable path reports MEDIA_ERROR_IO through onError straight away, with no looper
        // idle needed.
        player.setPath("gone.mp4");
        assertEquals(Arrays.asList(MediaPlayer.MEDIA_ERROR_IO), errors);
    }

    /** Loads one ad of the given placement and ad type through AdnFactory, as the SDK core does. */
    private static void load(String serverUrl, String placement, int adType, final AtomicReference<a_2> failed,
                             final AtomicReference<List<AdShowBase>> loaded) throws Exception {
        // Points slot "s1" at the server's ad request endpoint, so every ad type loaded here
        // requests from serverUrl.
        ctx.getConfig().saveSlotConfig("s1", new JSONObject().put("context_data",
                new JSONObject().put("slot_url", serverUrl + "/adsserver/sdk_ad_request")));
        // adn_id 10008 is the network id the other tests use for UCAds. The placement also serves
        // as the asid.
        AdnInfo adnInfo = new AdnInfo(new JSONObject().put("adn_id", 10008).put("placement_id", placement)
                .put("asid", placement));
        adnInfo.adType = adType;
        adnInfo.slotKey = "s1";
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = "s1";
        builder.sdkContext = ctx;
        builder.adType = adType;
        AdTask task = builder.build();
        // Gives the task an empty slot info object before the ad network is created from it.
        task.adInfo = new AdSlotInfo();
        BaseAdnProduct adn = AdnFactory.createAdn(adnInfo, task);
        adn.loadAd(new sdk.ads.core.mediation.callback.AdLoadRequest() {
            @Override
            public void onAdLoaded(AdTask t, BaseAdnProduct product, List<AdShowBase> ads) {
                loaded.set(ads);
            }

            @Override
            public void onAdFailed(AdTask t, BaseAdnProduct product, a_2 error) {
                failed.set(error);
            }
        });
        // Polls for up to 10 seconds, idling the main looper, until either callback fires. On
        // timeout it returns quietly and leaves both references unchanged, so callers fail on
        // their own checks.
        long end = System.currentTimeMillis() + 10000;
        while (failed.get() == null && loaded.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Polls the server's recorded requests for up to 10 seconds. The whole URI, query included,
     * must match exactly.
     */
    private static void awaitHit(LocalAdServer server, String uri) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (LocalAdServer.Hit hit : server.received()) {
                if (hit.uri.equals(uri)) {
                    return;
                }
            }
            // Idles the main looper so tracking work posted there can send its request.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Always fails; the message lists every request the server did receive.
        assertFalse("no hit " + uri + " in " + server.received(), true);
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it, returning all the bytes read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
