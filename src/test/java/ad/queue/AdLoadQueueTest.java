package ad.queue;

import android.app.Application;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import adn.base.BaseAdnProduct;
import sdk.ads.core.mediation.callback.AdLoadRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdLoadQueueTest {
    private final AdLoadQueue queue = new AdLoadQueue();
    private final List<String> offers = Collections.synchronizedList(new ArrayList<String>());
    private AdTask task;

    // Loads the way the rewarded adapters do: each load first offers itself to the shared queue.
    private class QueuedAdn extends BaseAdnProduct {
        QueuedAdn(String placementId) throws Exception {
            super(new AdnInfo(new JSONObject().put("adn_id", 10002).put("placement_id", placementId)), task);
        }

        @Override
        protected void checkoutAdnSdkBuildIn() {
        }

        @Override
        public void loadAd(AdLoadRequest request) {
            super.loadAd(request);
            offers.add(adnInfo.getPlacementId() + ":" + queue.offer(this));
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkContext.init(app, null);
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = "s";
        builder.sdkContext = new DefaultSdkContext(app, new AppSdkListener(app, "key"));
        task = builder.build();
    }

    @Test
    public void offerTakesTheFreeSlotAndFinishWaitsForTheQueueLock() throws Exception {
        QueuedAdn first = new QueuedAdn("p1");
        QueuedAdn waiting = new QueuedAdn("p2");
        QueuedAdn offered = new QueuedAdn("p3");
        first.loadAd(null);
        waiting.loadAd(null);
        // The current slot is released (as after two minutes) while the other adn still waits:
        // the new adn takes the free slot and loads, the waiting one keeps its place.
        queue.currentAdn = null;
        offered.loadAd(null);
        assertEquals(Arrays.asList("p1:1", "p2:0", "p3:1"), offers);
        assertSame(offered, queue.currentAdn);
        assertSame(waiting, queue.waitingAdn);

        synchronized (queue) {
            queue.onAdnLoadFinished(offered);
            Thread.sleep(300);
            assertSame(offered, queue.currentAdn);
        }
        awaitOffers(4);
        assertEquals("p2:1", offers.get(3));
        assertSame(waiting, queue.currentAdn);
        assertNull(queue.waitingAdn);
    }

    @Test
    public void waitingAdnLoadsOnlyWhenTheCurrentSlotFrees() throws Exception {
        QueuedAdn stale = new QueuedAdn("p1");
        QueuedAdn current = new QueuedAdn("p2");
        QueuedAdn waiting = new QueuedAdn("p3");
        stale.loadAd(null);
        // The stale adn held its slot over two minutes, so the next load took it.
        queue.currentAdn = null;
        current.loadAd(null);
        waiting.loadAd(null);
        // The stale ad closes while the current one still loads: the waiting adn keeps waiting.
        queue.onAdnLoadFinished(stale);
        Thread.sleep(300);
        assertEquals(Arrays.asList("p1:1", "p2:1", "p3:0"), offers);
        queue.onAdnLoadFinished(current);
        awaitOffers(4);
        assertEquals("p3:1", offers.get(3));
        assertSame(waiting, queue.currentAdn);
    }

    private void awaitOffers(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (offers.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
