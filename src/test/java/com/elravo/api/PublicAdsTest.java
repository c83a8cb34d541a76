/*
 * Runs each public ad kind end to end under Robolectric against a local ad server loaded from a
 * JSON fixture. setUp starts that server, puts its URL in the "noah.ad_server" system property,
 * starts the SDK with i.a and brings up a visible activity; tearDown stops the server and clears
 * the property. Each test hands the SDK a listener that appends event names to the shared events
 * list. waitFor drives the main looper until the wanted event shows up, and the test then checks
 * the exact order of events.
 */
package com.elravo.api;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import ad.config.ConfigReader;
import ad.loader.core.DefaultSdkContext;
import adserver.LocalAdServer;

import com.elravo.sdk.business.ad.ActivityCallbackManager;
import com.fearlessrun.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each ad kind through its public class, the AdMob stand-in answering one mediation per slot. */
@RunWith(RobolectricTestRunner.class)
public class PublicAdsTest {
    /**
     * Synchronized because listener callbacks append to it while waitFor reads it; the assertions
     * compare the order in which names were added.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private LocalAdServer server;
    private Activity activity;
    // The manager holds its listeners weakly, so the test keeps its own.
    private ActivityCallbackManager.ActivityLifecycleListener follower;

    @Before
    public void setUp() throws Exception {
        server = LocalAdServer.start(0, new File("src/test/resources/adserver-admob.json"));
        // Set before i.a, which starts the full config fetch at once.
        System.setProperty("noah.ad_server", server.url());
        i.a(RuntimeEnvironment.getApplication(), "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric leaves the window hidden from views (window visibility GONE) until told.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so each test's setUp installs the URL of its own fresh server.
        System.clearProperty("noah.ad_server");
    }

    @Test
    public void initFetchesTheFullConfigAndFollowsActivities() throws Exception {
        follower = new ActivityCallbackManager.ActivityLifecycleListener() {
            @Override
            public void onResumed(Activity resumed) {
                events.add("resumed");
            }
        };
        // Added before a second activity is built so that activity's resume reaches the follower;
        // the looper is idled first to run the work i.a posted.
        ActivityCallbackManager.getInstance().addListener(follower);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(Activity.class).setup();
        waitFor("resumed");
        ConfigReader config = DefaultSdkContext.getInstance().getConfig();
        // The config arrives asynchronously, so it is polled for up to 15 seconds; the slot type 3
        // checked below comes from the fixture.
        long end = System.currentTimeMillis() + 15000;
        while (!config.hasConfig() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(config.hasConfig());
        assertEquals(3, config.getSlotAdType("slot_banner"));
    }

    @Test
    public void bannerLoadsAndIsShownOnScreen() throws Exception {
        b_2.a(activity, "slot_banner", new b_2.b_3() {
            public void a(b_2 ad) {
                events.add("loaded");
                // Setting the banner as content attaches it to the visible window, which the
                // "shown" event waits on; the assertion then allows no click, close or error.
                activity.setContentView(ad.d());
            }
            public void b(b_2 ad) {
                events.add("closed");
            }
            public void c(b_2 ad) {
                events.add("shown");
            }
            public void d(b_2 ad) {
                events.add("clicked");
            }
            public void a(a_2 error) {
                events.add("error " + error);
            }
        });
        waitFor("shown");
        assertEquals(Arrays.asList("loaded", "shown"), events);
    }

    @Test
    public void interstitialPreloadedThenServedFromTheCacheAndShown() throws Exception {
        // This call passes a d_2 listener and only preloads; the second call, with an e_2.b_2
        // listener, is served from the cache.
        e_2.a(activity, "slot_interstitial", new d_2() {
            public void onAdLoaded() {
                events.add("preloaded");
            }
            public void a(a_2 error) {
                events.add("error " + error);
            }
        });
        waitFor("preloaded");
        e_2.a(activity, "slot_interstitial", new e_2.b_2() {
            public void a(e_2 ad) {
                events.add("video start");
            }
            public void b(e_2 ad) {
                events.add("closed");
            }
            public void c(e_2 ad) {
                events.add("shown");
            }
            public void d(e_2 ad) {
                events.add("clicked");
            }
            public void e(e_2 ad) {
                events.add("video end");
            }
            public void f(e_2 ad) {
                events.add("loaded");
                // Shows the ad as soon as it is loaded.
                ad.d();
            }
            public void a(a_2 error) {
                events.add("error " + error);
            }
        });
        waitFor("shown");
        // Only the first three events are fixed, since video events may follow "shown" before the
        // check.
        assertEquals(Arrays.asList("preloaded", "loaded", "shown"), events.subList(0, 3));
        int priceRequests = 0;
        for (LocalAdServer.Hit hit : server.received()) {
            priceRequests += hit.uri.contains("enquiry_price") ? 1 : 0;
        }
        // Exactly one enquiry_price request across the preload and the cached load.
        assertEquals(1, priceRequests);
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        l.a(activity, "slot_rewarded", new l.b_2() {
            public void a(a_2 error) {
                events.add("error " + error);
            }
            public void a(l ad) {
                events.add("clicked");
            }
            public void b(l ad) {
                events.add("reward");
            }
            public void c(l ad) {
                events.add("shown");
            }
            public void d(l ad) {
                events.add("video end");
            }
            public void e(l ad) {
                events.add("loaded");
                // Showing on load runs the whole flow, so the test waits for "closed" and checks
                // all six callbacks in order.
                ad.d();
            }
            public void f(l ad) {
                events.add("video start");
            }
            public void g(l ad) {
                events.add("closed");
            }
        });
        waitFor("closed");
        assertEquals(Arrays.asList("loaded", "shown", "video start", "video end", "reward", "closed"), events);
    }

    @Test
    public void nativeAdBindsShowsAndTakesClicks() throws Exception {
        f_2.a(activity, "slot_native", new f_2.b_2() {
            public void a(f_2 ad) {
                events.add("clicked");
            }
            public void b(f_2 ad) {
                events.add("closed");
            }
            public void c(f_2 ad) {
                events.add("shown");
            }
            public void d(f_2 ad) {
                events.add("loaded");
                // The NativeAdView is made the content first and given the inflated layout as its
                // custom view, before the ad and its icon and media views are bound.
                NativeAdView adView = new NativeAdView(activity);
                activity.setContentView(adView);
                View layout = LayoutInflater.from(activity).inflate(R.layout.native_ad, null);
                adView.setCustomView(layout);
                adView.setNativeAd(ad);
                AdIconView icon = layout.findViewById(R.id.native_ad_icon);
                MediaView media = layout.findViewById(R.id.native_ad_media_view);
                icon.setNativeAd(ad);
                media.setNativeAd(ad);
                // The call-to-action view passed here is the one the test clicks below.
                ad.a(adView, layout.findViewById(R.id.native_ad_call_to_action), icon, media);
            }
            public void a(f_2 ad, int action, Object extraData) {
                events.add("event " + action);
            }
            public void a(a_2 error) {
                events.add("error " + error);
            }
        });
        waitFor("shown");
        // Clicked only after "shown", and the assertion expects exactly loaded, shown, clicked.
        activity.findViewById(R.id.native_ad_call_to_action).performClick();
        waitFor("clicked");
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events);
    }

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            // Advancing the main looper 20 ms runs posted and delayed tasks; the sleep gives
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The failure message lists the events that did arrive.
        assertTrue(event + " not in " + events, events.contains(event));
    }
}
