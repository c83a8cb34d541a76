/*
 * Loads and shows each mediation adapter that AdnFactory makes for adn ids 10000 to 10005 and
 * compares the reported callbacks with expected sequences. setUp builds a fresh DefaultSdkContext
 * and a plain Activity for every test. create turns an id, ad type and app key into an AdnInfo and
 * AdTask, load waits on a latch while idling the main looper, and loaded attaches an Events
 * recorder. Type 5 is shown through InterstitialAd2 and type 6 through FullScreenAd. Static
 * switches on the SDK classes are reset in finally blocks, so an assertion failure does not leak
 * them into later tests.
 */
package com.elravo.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import adn.base.AdnFactory;
import adn.base.BaseAdn;
import adn.base.BaseAdnProduct;
import adn.base.VideoAdProduct;
import app.ad.show.AdShowBase;
import app.ad.show.FullScreenAd;
import app.ad.show.InterstitialAd2;
import com.elravo.adn.ironsource.IronSourceHelper;
import com.elravo.adn.startapp.StartAppHelper;
import com.elravo.adn.tapjoy.TapjoyManager;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.ActivityCallbackManager;
import com.elravo.sdk.business.ad.AdEventListener2;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.vungle.warren.Vungle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.ads.core.mediation.callback.AdLoadRequest;

/** Each format of each SDK-backed network loads through AdnFactory and reports its events back. */
@RunWith(RobolectricTestRunner.class)
public class AdnAdaptersTest {
    /**
     * Passed into every AdTask that create builds; replaced in each setUp.
     */
    private DefaultSdkContext sdk;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before DefaultSdkContext is constructed on the next line.
        AdSdkContext.init(app, new com.elravo.api.c_2(null, null));
        sdk = new DefaultSdkContext(app, new AppSdkListener(app, "test"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void appLovin() throws Exception {
        // Created but never loaded, so the rewarded product is not ready to show.
        assertFalse(((VideoAdProduct) create(10004, 6, "key")).isReadyForShow());
        banner(10004, 3);
        fullScreen(10004, 5, "shown", "closed");
        fullScreen(10004, 6, "shown", "1", "3", "4", "closed");
    }

    @Test
    public void ironSource() throws Exception {
        // With an empty app key the load still completes, but through onAdFailed with
        // SDK_NOT_READY instead of a loaded list.
        assertEquals(a_2.SDK_NOT_READY, load(create(10002, 5, "")).error);
        // The rewarded load refused for want of init gives back its queue slot for the next one.
        assertEquals(a_2.SDK_NOT_READY, load(create(10002, 6, "")).error);
        fullScreen(10002, 5, "shown", "closed");
        fullScreen(10002, 6, "shown", "1", "3", "4", "closed");
        // Runs after the full-screen cases, so a slot not given back by destroy would stop this
        // rewarded load from completing.
        destroyLoadedThenShowNext(10002, "shown", "1", "3", "4", "closed");
        keylessAdapterLeavesInitDone(10002);
        bothWaitersWake(IronSourceHelper.class, "initState", IronSourceHelper::awaitInit, 10002);
    }

    @Test
    public void vungle() throws Exception {
        // Vungle reports a keyless load as INIT_ERROR, unlike IronSource's SDK_NOT_READY.
        assertEquals(a_2.INIT_ERROR, load(create(10000, 5, "")).error);
        fullScreen(10000, 5, "shown", "1", "4", "closed");
        fullScreen(10000, 6, "shown", "1", "3", "4", "closed");
        // A failed play still closes; a video closed before its end closes without the reward.
        Vungle.playFails = true;
        try {
            // With playFails set, each show records only "closed".
            fullScreen(10000, 5, "closed");
            fullScreen(10000, 6, "closed");
        } finally {
            Vungle.playFails = false;
        }
        Vungle.closedEarly = true;
        try {
            fullScreen(10000, 6, "shown", "1", "4", "closed");
        } finally {
            Vungle.closedEarly = false;
        }
    }

    @Test
    public void tapjoy() throws Exception {
        // Tapjoy reports a keyless rewarded load as ERROR_CODE_THIRD_PART_NOT_INIT.
        assertEquals(a_2.ERROR_CODE_THIRD_PART_NOT_INIT, load(create(10005, 6, "")).error);
        fullScreen(10005, 5, "shown", "1", "4", "closed");
        // Tapjoy's rewarded sequence has event 4 before event 3; the list comparison is order
        // sensitive.
        fullScreen(10005, 6, "shown", "1", "4", "3", "closed");
        keylessAdapterLeavesInitDone(10005);
        bothWaitersWake(TapjoyManager.class, "connectionState", TapjoyManager::awaitConnection, 10005);
    }

    @Test
    public void startApp() throws Exception {
        assertEquals(a_2.SDK_NOT_READY, load(create(10001, 5, "")).error);
        banner(10001, 2);
        fullScreen(10001, 5, "shown", "closed");
        fullScreen(10001, 6, "shown", "1", "3", "4", "closed");
        StartAppAd.noFill = true;
        try {
            // With noFill set, even a keyed load fails, with LOAD_FAILED.
            assertEquals(a_2.LOAD_FAILED, load(create(10001, 6, "key")).error);
        } finally {
            StartAppAd.noFill = false;
        }
        BaseAdnProduct interstitial = keylessAdapterLeavesInitDone(10001);
        // Its lifecycle listener pauses the ad it loaded along with the activity.
        ActivityCallbackManager.getInstance().onActivityPaused(activity);
        // The StartAppAd object is held in a private field, so it is read reflectively to check
        // its paused flag.
        Field ad = interstitial.getClass().getDeclaredField("startAppAd");
        ad.setAccessible(true);
        assertTrue(((StartAppAd) ad.get(interstitial)).paused);
        bothWaitersWake(StartAppHelper.class, "initState", StartAppHelper::awaitInit, 10001);
    }

    @Test
    public void adColony() throws Exception {
        banner(10003, 4);
        fullScreen(10003, 5, "shown", "closed");
        // AdColony reports event 1 before "shown", so its expected lists differ in order from the
        // other networks'.
        fullScreen(10003, 6, "1", "shown", "3", "4", "closed");
        destroyLoadedThenShowNext(10003, "1", "shown", "3", "4", "closed");
    }

    /** A loaded rewarded ad destroyed unshown (as an expired one is) gives back its queue slot. */
    private void destroyLoadedThenShowNext(int adnId, String... expected) throws Exception {
        BaseAdnProduct rewarded = create(adnId, 6, "key");
        loaded(rewarded);
        ((VideoAdProduct) rewarded).destroy();
        fullScreen(adnId, 6, expected);
    }

    /** An interstitial made once init is done still loads after another adapter is made with no key. */
    private BaseAdnProduct keylessAdapterLeavesInitDone(int adnId) throws Exception {
        BaseAdnProduct interstitial = create(adnId, 5, "key");
        create(adnId, 5, "");
        loaded(interstitial);
        return interstitial;
    }

    /** Two loads wait for the network's init at once (its state back at 1); the init wakes both. */
    private void bothWaitersWake(Class<?> helper, String stateField, Callable<Boolean> await, int adnId)
            throws Exception {
        // The field must be a static AtomicInteger on the helper; get(null) reads it from the
        // class.
        Field state = helper.getDeclaredField(stateField);
        state.setAccessible(true);
        ((AtomicInteger) state.get(null)).set(1);
        FutureTask<Boolean> first = new FutureTask<>(await);
        FutureTask<Boolean> second = new FutureTask<>(await);
        Thread a = new Thread(first);
        Thread b = new Thread(second);
        a.start();
        b.start();
        // Spins until both threads are parked in a timed wait inside the await, so the create
        // below cannot finish init before either one starts waiting. An await that never blocks
        // would keep this loop running forever.
        while (a.getState() != Thread.State.TIMED_WAITING || b.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(1);
        }
        // A keyed interstitial create runs the network's init, which must release both waiters.
        create(adnId, 5, "key");
        // Each future must return true within 2 s; otherwise get throws TimeoutException and the
        // test fails.
        assertTrue(first.get(2, TimeUnit.SECONDS));
        assertTrue(second.get(2, TimeUnit.SECONDS));
    }

    private void banner(int adnId, int adType) throws Exception {
        BaseAdn adn = (BaseAdn) create(adnId, adType, "key");
        Events events = loaded(adn);
        View view = adn.view();
        assertNotNull(view);
        // The click is delivered only after the main looper is idled, so the list is checked after
        // idleMain.
        view.performClick();
        idleMain();
        // A banner is expected to record only "clicked": no "shown" and no "closed".
        assertEquals(Arrays.asList("clicked"), events.list);
    }

    private void fullScreen(int adnId, int adType, String... expected) throws Exception {
        BaseAdnProduct adn = create(adnId, adType, "key");
        Events events = loaded(adn);
        // Any type other than 5 is cast to FullScreenAd, so calling this with a banner type would
        // fail the cast.
        if (adType == 5) {
            ((InterstitialAd2) adn.adAdapter).showInterstitial();
        } else {
            ((FullScreenAd) adn.adAdapter).showFullScreen();
        }
        idleMain();
        assertEquals(Arrays.asList(expected), events.list);
    }

    private BaseAdnProduct create(int adnId, int adType, String appKey) throws Exception {
        // placement_id is "p" plus the type, e.g. "p6"; an empty appKey is passed through as is,
        // which is how the keyless cases are built.
        AdnInfo info = new AdnInfo(new JSONObject().put("adn_id", adnId).put("placement_id", "p" + adType)
                .put("adn_app_key", appKey));
        info.adType = adType;
        AdTask.Builder builder = new AdTask.Builder();
        builder.sdkContext = sdk;
        builder.slotKey = "slot";
        builder.adType = adType;
        BaseAdnProduct adn = AdnFactory.createAdn(info, builder.withActivity(activity).build());
        assertNotNull(adn);
        return adn;
    }

    private Events loaded(BaseAdnProduct adn) throws Exception {
        Result result = load(adn);
        assertEquals(null, result.error);
        // The adapter's own adAdapter must be the first ad in the loaded list.
        assertSame(adn.adAdapter, result.ads.get(0));
        Events events = new Events();
        // The recorder is attached only after loading, so it sees the show-time callbacks and
        // nothing from the load itself.
        adn.adAdapter.setListener(events);
        return events;
    }

    private static Result load(BaseAdnProduct adn) throws Exception {
        Result result = new Result();
        adn.loadAd(result);
        // Up to 500 passes of a 10 ms latch wait plus an idle, about 5 s, because callbacks posted
        // to the main thread run only when it is idled. The count check after the loop fails a
        // load that never reported.
        for (int i = 0; i < 500 && !result.done.await(10, TimeUnit.MILLISECONDS); i++) {
            idleMain();
        }
        assertEquals(0, result.done.getCount());
        return result;
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Either callback counts the single latch down. The fields are volatile because the test
     * thread reads them after the latch, and they may be written on another thread.
     */
    private static final class Result implements AdLoadRequest {
        final CountDownLatch done = new CountDownLatch(1);
        volatile List<AdShowBase> ads;
        volatile a_2 error;

        @Override
        public void onAdLoaded(AdTask task, BaseAdnProduct adn, List<AdShowBase> ads) {
            this.ads = ads;
            done.countDown();
        }

        @Override
        public void onAdFailed(AdTask task, BaseAdnProduct adn, a_2 error) {
            this.error = error;
            done.countDown();
        }
    }

    /**
     * onAdLoaded is recorded as "shown", and events are recorded as their number without their
     * data, matching the expected lists above.
     */
    private static final class Events implements AdEventListener2 {
        final List<String> list = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            list.add("shown");
        }

        @Override
        public void onAdEvent(int eventType, Object eventData) {
            list.add(String.valueOf(eventType));
        }

        @Override
        public void onAdClicked() {
            list.add("clicked");
        }

        @Override
        public void onAdClosed() {
            list.add("closed");
        }
    }
}
