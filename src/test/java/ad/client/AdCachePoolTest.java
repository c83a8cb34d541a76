/*
 * Checks the per-slot ad cache that the SDK context hands out: the order in which cached ads are
 * popped, the capacity of three set in the saved global config, which ad is evicted, and when a
 * preload is allowed as ads near or pass expiry. Each test gets a fresh context and a task for
 * slot "s".
 */
package ad.client;

import android.app.Application;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import app.ad.show.AdShowBase;
import app.ad.show.InterstitialAd2;
import com.elravo.sdk.business.ad.AdnProduct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdCachePoolTest {
    private static final long HOUR = 3600000L;
    private AdCachePool pool;
    private AdTask task;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkContext.init(app, null);
        DefaultSdkContext ctx = new DefaultSdkContext(app, new AppSdkListener(app, "key"));
        // The pool reads its capacity and its near-expiry window from this config, so the config
        // is saved before the cache is taken from the context.
        ctx.getConfig().saveConfig(new JSONObject(
                "{\"global_config\":{\"cach_num\":\"3\",\"preload_near_expire_time\":\"1\"}}"));
        pool = (AdCachePool) ctx.getCache();
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = "s";
        builder.sdkContext = ctx;
        task = builder.build();
    }

    /**
     * Builds an interstitial for slot "s". Its priority, price, creation time (now minus age, in
     * ms) and lifetime go into the product's extras, so with age 0 and a one-hour duration the ad
     * stays fresh for the whole test.
     */
    private AdShowBase ad(int priority, double price, long age, long duration) {
        AdnProduct data = new AdnProduct(new AdnInfo(new JSONObject()));
        data.setExtra(114, priority);
        data.setExtra(105, price);
        data.setExtra(528, "s");
        data.setExtra(1005, System.currentTimeMillis() - age);
        data.setExtra(119, duration);
        return new InterstitialAd2(data, null, task);
    }

    @Test
    public void popsHigherPriorityThenHigherPriceFirst() {
        AdShowBase cheap = ad(0, 1.0, 0, HOUR);
        AdShowBase dear = ad(0, 3.0, 0, HOUR);
        AdShowBase preferred = ad(1, 0.5, 0, HOUR);
        pool.cacheAd(cheap);
        pool.cacheAd(dear);
        pool.cacheAd(preferred);
        // Priority outranks price: the priority 1 ad at 0.5 comes first, then the priority 0 ads
        // by price, 3.0 before 1.0, and an empty slot pops null.
        assertSame(preferred, pool.popAd("s"));
        assertSame(dear, pool.popAd("s"));
        assertSame(cheap, pool.popAd("s"));
        assertNull(pool.popAd("s"));
    }

    @Test
    public void preloadRuleEvictionAndExpiry() {
        assertTrue(pool.isPreloadAllowed("s"));
        AdShowBase shortLived = ad(0, 1.0, 0, HOUR / 2);
        pool.cacheAd(ad(0, 1.0, 0, HOUR));
        pool.cacheAd(ad(0, 2.0, 0, HOUR));
        // shortLived expires after 30 minutes, before the three one-hour ads, which is why it is
        // the one evicted below.
        pool.cacheAd(shortLived);
        // Full with fresh ads: no preload.
        assertFalse(pool.isPreloadAllowed("s"));
        // Over capacity: the ad that expires first goes.
        pool.cacheAd(ad(0, 3.0, 0, HOUR));
        assertEquals(3, pool.getAdnsBySlot("s").size());
        assertFalse(pool.getAdnsBySlot("s").contains(shortLived));
        // A full pool holding an ad within preload_near_expire_time (1 min) of expiry drops it
        // and allows a preload.
        pool.popAd("s");
        // An age of one hour less 30 s with a one-hour lifetime leaves 30 s, inside the one-minute
        // window, and the pool holds three ads again.
        AdShowBase nearExpiry = ad(0, 0.1, HOUR - 30000L, HOUR);
        pool.cacheAd(nearExpiry);
        assertTrue(pool.isPreloadAllowed("s"));
        assertEquals(2, pool.getAdnsBySlot("s").size());
        assertFalse(pool.getAdnsBySlot("s").contains(nearExpiry));
        // An expired ad is dropped, never popped, even when it ranks first.
        AdShowBase expired = ad(9, 9.0, 2 * HOUR, HOUR);
        pool.cacheAd(expired);
        AdShowBase popped = pool.popAd("s");
        assertFalse(popped == expired);
        assertEquals(1, pool.getAdnsBySlot("s").size());
    }
}
