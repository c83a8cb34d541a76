/*
 * Runs a slot load through the dispatcher against a local HTTP server that serves the slot config,
 * and checks that the config is fetched once over HTTP and then reused. The single mediation has
 * no adapter, so each load ends in onAdFailed with a_2.f, which the helper waits for and returns.
 */
package ad.loader.core;

import android.app.Application;
import android.os.Looper;

import app.ad.show.AdShowBase;
import com.elravo.api.a_2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLoadPipelineTest {
    // One Vungle mediation in a banner slot: AdnFactory has no adapter for it, so the fetch fails
    // at once, before its timeout (time_out + price_time_out).
    private static final String CONFIG = "{\"code\":0,\"data\":{\"slot_configs\":[{\"slot_key\":\"s1\","
            + "\"ad_type\":3,\"sdk_configs\":{\"time_out\":\"100\",\"price_time_out\":\"100\"},"
            + "\"mediations\":[{\"adn_id\":10000,\"placement_id\":\"p1\"}]}]}}";

    @Test
    public void slotConfigFetchedOverHttpThenServedFromCache() throws Exception {
        final AtomicInteger configHits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/noah/fetch_config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The hit count is what tells a network fetch from a cached config.
                configHits.incrementAndGet();
                byte[] body = CONFIG.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("noah.ad_server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            AdSdkContext.init(app, null);
            DefaultSdkContext ctx = new DefaultSdkContext(app, new AppSdkListener(app, "key"));
            assertSame(a_2.f, load(ctx));
            assertEquals(1, configHits.get());
            // There is still one hit after the second load, so this time the slot config came from
            // the cache.
            assertSame(a_2.f, load(ctx));
            assertEquals(1, configHits.get());
        } finally {
            // Stopping the server and clearing the property in finally keeps later tests from
            // reaching this address.
            server.stop(0);
            System.clearProperty("noah.ad_server");
        }
    }

    /**
     * Schedules one load for slot s1 and polls for up to 10 s for the failure that the listener
     * records. It returns null if none came, and that fails the assertSame.
     */
    private static a_2 load(AdSdkContext ctx) throws InterruptedException {
        final AtomicReference<a_2> result = new AtomicReference<>();
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = "s1";
        builder.loadType = 1;
        builder.adType = 5;
        builder.sdkContext = ctx;
        builder.listener = new AdTask.Listener() {
            @Override
            public void onAdLoaded(AdShowBase ad) {
            }

            @Override
            public void onAdFailed(a_2 error) {
                result.set(error);
            }
        };
        AdLoadDispatcher.InstanceHolder.instance.scheduleLoad(builder.build());
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Also moves the clock on, for the delayed fetch timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short sleep gives the SDK's background threads time to fetch the config between
            // looper steps.
            Thread.sleep(10);
        }
        return result.get();
    }
}
