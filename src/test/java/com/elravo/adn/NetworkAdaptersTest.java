/*
 * Loads and shows the AdMob (10006) and Facebook (10007) adapters one at a time, then runs
 * AdLoadDispatcher over whole slots to see which network wins. Every callback funnels into two
 * shared fields: result holds whatever the latest load, price fetch or dispatch reported, and
 * events collects show-time callbacks as strings. await and expect poll those fields, idling the
 * main looper with 10 ms sleeps. dispatch starts its own LocalAdServer for each call and clears
 * the noah.ad_server property afterwards. tearDown resets the static no-fill and show-failure
 * switches.
 */
package com.elravo.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.config.AdnInfo;
import ad.loader.core.AdLoadDispatcher;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import ad.request.PriceFetchListener;
import adn.base.AdnFactory;
import adn.base.AdnProduct;
import adn.base.BaseAdn;
import adn.base.BaseAdnProduct;
import adn.base.FullScreenAdProduct;
import adn.base.VideoAdProduct;
import adserver.LocalAdServer;
import app.ad.show.AdShowBase;
import app.ad.show.FullScreenAd;
import app.ad.show.InterstitialAd2;
import app.ad.show.NativeAd2;
import com.elravo.api.a_2;
import com.elravo.api.c_2;
import com.elravo.sdk.business.ad.AdEventListener2;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.ads.core.mediation.callback.AdLoadRequest;

/** AdMob and Facebook adapters, created by AdnFactory, loaded and shown against the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    private static final int ADMOB = 10006;
    private static final int FACEBOOK = 10007;

    /**
     * Filled by callbacks and compared on the test thread; the concurrent list keeps those two
     * sides apart.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Holds a list of ads, an a_2 error, an AdnProduct or an AdShowBase, depending on which
     * callback fired. Tests set it back to null before reusing it, because await stops at the
     * first non-null value.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private Activity activity;
    /**
     * Set only by dispatch, from the requests the server received.
     */
    private List<LocalAdServer.Hit> hits;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkContext.init(app, new c_2(null, null));
        // The context is not stored; create reaches a context through
        // DefaultSdkContext.getInstance().
        new DefaultSdkContext(app, new AppSdkListener(app, "key"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdRequest.noFill = false;
        AdSettings.noFill = false;
        RewardedAd.showFails = false;
    }

    @Test
    public void admobBannerLoadsAndReportsShowClickClose() throws Exception {
        BaseAdnProduct adn = create(ADMOB, 3, new JSONObject());
        AdShowBase ad = load(adn);
        ad.show();
        ((ViewGroup) ((BaseAdn) adn).view()).getChildAt(0).performClick();
        expect("shown", "clicked", "closed");
    }

    @Test
    public void admobInterstitialLoadsAndReportsShowClose() throws Exception {
        InterstitialAd2 ad = (InterstitialAd2) load(create(ADMOB, 5, new JSONObject()));
        ad.showInterstitial();
        expect("shown", "closed");
    }

    @Test
    public void admobRewardedReportsReward() throws Exception {
        FullScreenAd ad = (FullScreenAd) load(create(ADMOB, 6, new JSONObject()));
        ad.showFullScreen();
        // Only event 3 carries data here, the value 1, which the recorder formats as "event3:1".
        expect("shown", "event1", "event4", "event3:1", "closed");
    }

    /** Destroyed before its queued load runs, the load still runs; a show the SDK fails closes. */
    @Test
    public void admobRewardedEarlyDestroyAndFailedShow() throws Exception {
        BaseAdnProduct adn = create(ADMOB, 6, new JSONObject());
        adn.loadAd(request());
        ((VideoAdProduct) adn).destroy();
        // Waits for the early-destroyed load to report either way, then clears result so the next
        // load's await does not return this value.
        await();
        result.set(null);
        // With showFails set, the show records only "closed"; tearDown clears the switch.
        RewardedAd.showFails = true;
        FullScreenAd ad = (FullScreenAd) load(create(ADMOB, 6, new JSONObject()));
        ad.showFullScreen();
        expect("closed");
    }

    @Test
    public void admobNativeCarriesAssetsAndReportsShowClick() throws Exception {
        NativeAd2 ad = (NativeAd2) load(create(ADMOB, 1, new JSONObject()));
        // Reads asset key 102 from the ad data's extras, with "" as the default.
        assertEquals("Install", ad.getAdData().extras.get(102, ""));
        TextView callToAction = new TextView(activity);
        ad.registerViews(ad.getContainer(), callToAction);
        // Idling after registering lets any posted show callback run, so "shown" is recorded
        // before "clicked".
        idle();
        callToAction.performClick();
        expect("shown", "clicked");
    }

    @Test
    public void admobNoFillReachesOnAdFailed() throws Exception {
        AdRequest.noFill = true;
        create(ADMOB, 5, new JSONObject()).loadAd(request());
        // On no fill, result ends up holding the a_2 error itself.
        assertEquals(a_2.NO_FILL, await());
    }

    @Test
    public void facebookBannerReportsImpressionWhenOnScreenAndClick() throws Exception {
        BaseAdnProduct adn = create(FACEBOOK, 3, new JSONObject());
        load(adn);
        View banner = ((BaseAdn) adn).view();
        // Attached to the activity's content before idling so the banner is on screen when its
        // impression is checked.
        activity.setContentView(banner);
        idle();
        ((ViewGroup) banner).getChildAt(0).performClick();
        expect("shown", "clicked");
    }

    @Test
    public void facebookInterstitialLoadsAndReportsShowClose() throws Exception {
        FullScreenAdProduct adn = (FullScreenAdProduct) create(FACEBOOK, 5, new JSONObject());
        // Not ready before it has been loaded.
        assertFalse(adn.isReadyForShow());
        InterstitialAd2 ad = (InterstitialAd2) load(adn);
        ad.showInterstitial();
        expect("shown", "closed");
    }

    @Test
    public void facebookRewardedReportsReward() throws Exception {
        FullScreenAd ad = (FullScreenAd) load(create(FACEBOOK, 6, new JSONObject()));
        ad.showFullScreen();
        // Facebook's rewarded order is 1, 3, 4 with no data on event 3, unlike AdMob's event4
        // followed by event3:1.
        expect("shown", "event1", "event3", "event4", "closed");
    }

    /** Bid type 1 asks the bidding kit for a price; sort index 2 then loads from the bid. */
    @Test
    public void facebookNativeBidsThenLoadsFromBid() throws Exception {
        final BaseAdnProduct adn = create(FACEBOOK, 1,
                new JSONObject().put("adn_bid_type", 1).put("adn_app_key", "app"));
        adn.adnInfo.sortIndex = 2;
        adn.fetchPrice(new PriceFetchListener() {
            @Override
            public void onPriceFetched(AdnProduct adnProduct) {
                result.set(adnProduct);
            }
        });
        // The price callback hands back the product itself, which then carries a price of 1.0.
        assertEquals(adn, await());
        assertEquals(1.0, adn.getPrice(), 0);
        // Cleared so the load's await waits for the ad list instead of returning the product.
        result.set(null);
        NativeAd2 ad = (NativeAd2) load(adn);
        TextView callToAction = new TextView(activity);
        // Registers with a fresh FrameLayout rather than ad.getContainer(), unlike the AdMob
        // native case.
        ad.registerViews(new FrameLayout(activity), callToAction);
        idle();
        callToAction.performClick();
        expect("shown", "clicked");
    }

    /** The slot's Facebook mediation bids higher but has no fill, so AdMob's ad is served. */
    @Test
    public void dispatcherFallsBackToTheSecondMediation() throws Exception {
        AdSettings.noFill = true;
        assertEquals(ADMOB, dispatch("slot_interstitial", 5).getAdSlot().getAdnId());
    }

    /** slot_rewarded asks the server for bids (BidPriceRequest); it prices Facebook over AdMob. */
    @Test
    public void serverBidDecidesTheWinner() throws Exception {
        assertEquals(FACEBOOK, dispatch("slot_rewarded", 6).getAdSlot().getAdnId());
        // The full list of hits is the assertion message, so a failure prints every request the
        // server saw.
        assertTrue(hits.toString(), hits.toString().contains("POST /adns/noah/bidding_server/enquiry_price"));
    }

    private AdShowBase dispatch(String slotKey, int adType) throws Exception {
        // Port 0 picks a free port; this server is started without a config file, unlike Start's
        // server.
        LocalAdServer server = LocalAdServer.start(0);
        System.setProperty("noah.ad_server", server.url());
        try {
            AdTask.Builder builder = new AdTask.Builder();
            builder.slotKey = slotKey;
            builder.loadType = 1;
            builder.adType = adType;
            // A separate DefaultSdkContext is built for the dispatch, using the same app key as
            // setUp.
            builder.sdkContext = new DefaultSdkContext(RuntimeEnvironment.getApplication(),
                    new AppSdkListener(RuntimeEnvironment.getApplication(), "key"));
            builder.listener = new AdTask.Listener() {
                @Override
                public void onAdLoaded(AdShowBase ad) {
                    result.set(ad);
                }

                @Override
                public void onAdFailed(a_2 error) {
                    result.set(error);
                }
            };
            // Goes through the dispatcher's shared instance. Both listener methods set result, so
            // the instanceof check below prints the a_2 error when nothing loads.
            AdLoadDispatcher.InstanceHolder.instance.scheduleLoad(builder.build());
            Object loaded = await();
            assertTrue(String.valueOf(loaded), loaded instanceof AdShowBase);
            // Read before the finally block stops the server.
            hits = server.received();
            return (AdShowBase) loaded;
        } finally {
            server.stop();
            // Cleared so later tests do not reach a server that has already stopped.
            System.clearProperty("noah.ad_server");
        }
    }

    private BaseAdnProduct create(int adnId, int adType, JSONObject json) throws Exception {
        // put modifies the caller's JSONObject, and adn_id and placement_id replace any values it
        // already had under those keys.
        AdnInfo info = new AdnInfo(json.put("adn_id", adnId).put("placement_id", "p" + adType));
        info.adType = adType;
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = "slot";
        builder.adType = adType;
        builder.sdkContext = DefaultSdkContext.getInstance();
        BaseAdnProduct adn = AdnFactory.createAdn(info, builder.withActivity(activity).build());
        assertNotNull(adn);
        return adn;
    }

    private AdShowBase load(BaseAdnProduct adn) throws Exception {
        adn.loadAd(request());
        Object loaded = await();
        // If the load failed, result holds an error instead of a list, and that error is used as
        // the assertion message.
        assertTrue(String.valueOf(loaded), loaded instanceof List);
        AdShowBase ad = (AdShowBase) ((List<?>) loaded).get(0);
        // Attached after loading, so only show-time callbacks are recorded.
        ad.setListener(new AdEventListener2() {
            @Override
            public void onAdLoaded() {
                events.add("shown");
            }

            @Override
            public void onAdEvent(int eventType, Object eventData) {
                events.add("event" + eventType + (eventData == null ? "" : ":" + eventData));
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        return ad;
    }

    private AdLoadRequest request() {
        return new AdLoadRequest() {
            @Override
            public void onAdLoaded(AdTask task, BaseAdnProduct adn, List<AdShowBase> ads) {
                result.set(ads);
            }

            @Override
            public void onAdFailed(AdTask task, BaseAdnProduct adn, a_2 error) {
                result.set(error);
            }
        };
    }

    private Object await() throws InterruptedException {
        // Up to 500 idles with at least 10 ms sleep each, about 5 s; returns null if nothing
        // arrived in that time.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            idle();
        }
        return result.get();
    }

    private void expect(String... expected) throws InterruptedException {
        // Waits until at least as many events as expected have arrived, then idles once more, so a
        // late extra event still makes the comparison fail.
        for (int i = 0; i < 500 && events.size() < expected.length; i++) {
            idle();
        }
        idle();
        assertEquals(Arrays.asList(expected), events);
    }

    private void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives other threads time to post before the next idle.
        Thread.sleep(10);
    }
}
