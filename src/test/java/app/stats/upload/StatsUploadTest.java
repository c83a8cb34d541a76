/*
 * Drives the stats reporter end to end against a local ad server. A tracked event is saved to a
 * file under noah_ads/load_data as one backtick-separated line after the config fetch's own lines.
 * An upload to a path the server lacks leaves the file in place, and after flushData an upload to
 * /collect carries the same text and removes the file. Uploads are posted to executor lane 4, and
 * the test waits on that lane between steps.
 */
package app.stats.upload;

import ad.config.AllConfigRequest;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import adserver.LocalAdServer;
import android.app.Application;
import app.stats.tasks.StatsUploader;
import app.util.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {

    /** The stats URL comes from the full config's stats_upload_url, as flushData reads it. */
    @Test
    public void eventIsSavedAsLinesUploadedAndDeletedOnlyAfter2xx() throws Exception {
        LocalAdServer server = LocalAdServer.start(0);
        System.setProperty("noah.ad_server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            AdSdkContext.init(app, null);
            DefaultSdkContext ctx = new DefaultSdkContext(app, new AppSdkListener(app, "key"));
            StatsUploader reporter = ctx.getLoadReporter();
            // The upload URL is set to an unserved path before anything else, so the first upload
            // below is the one that fails.
            reporter.config.uploadUrl = server.url() + "/missing";
            new AllConfigRequest(ctx).fetch(false, false);
            // Waits up to 5 s for the fetched config to be stored, then a further 200 ms.
            for (int i = 0; i < 100 && !ctx.getConfig().hasConfig(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            reporter.config.batchSize = 0;

            Map<String, String> values = new HashMap<String, String>();
            values.put("k", "v");
            reporter.track("cat", "act", values);
            // Lane 4 runs its tasks in order on one thread, so once this marker has run, every
            // lane 4 task queued before it has run too.
            onLane4();
            File dir = new File(app.getFilesDir(), "noah_ads/load_data");
            File saved = waitForFiles(dir, 1).get(0);
            String text = read(new java.io.FileInputStream(saved));
            String[] lines = text.split("\n");
            // The config fetch's own two events (request, result), then this one.
            assertEquals(text, 4, lines.length);
            // Fields are joined by backticks, and the tm value varies, so the last line is matched
            // by a pattern.
            assertTrue(lines[0], lines[0].startsWith("lt=uc`"));
            assertTrue(lines[1], lines[1].startsWith("lt=ev`ev_ct="));
            assertTrue(lines[3], lines[3].matches("lt=ev`ev_ct=cat`ev_ac=act`tm=[^`]+`k=v"));

            upload(reporter);
            waitFor(server, "POST /missing");
            // Seeing the request is not enough: the pause and the lane 4 round trip let the reply
            // be handled before the file is checked.
            Thread.sleep(300);
            onLane4();
            assertTrue("kept after a 404", saved.exists());

            reporter.flushData();
            upload(reporter);
            // The body posted to /collect must be the whole saved file, compared as UTF-8 text.
            assertEquals(text, waitFor(server, "POST /collect").text());
            waitForFiles(dir, 0);
        } finally {
            server.stop();
            System.clearProperty("noah.ad_server");
        }
    }

    /**
     * Posts the upload to lane 4 so it is ordered after the tasks already queued there.
     */
    private static void upload(final StatsUploader reporter) {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public void run() {
                reporter.uploadData();
            }
        });
    }

    /**
     * Polls the server's log for up to 5 s. The trailing space after the request keeps a prefix
     * like "POST /collect" from matching a longer path.
     */
    private static LocalAdServer.Hit waitFor(LocalAdServer server, String request) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (LocalAdServer.Hit hit : server.received()) {
                if (hit.toString().startsWith(request + " ")) {
                    return hit;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(request + " not in " + server.received());
    }

    /**
     * Collects the files one level down, inside each per-day folder, retrying for up to 5 s until
     * the count matches and asserting it at the end.
     */
    private static List<File> waitForFiles(File dir, int count) throws InterruptedException {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < 100; i++) {
            files.clear();
            File[] days = dir.listFiles();
            for (File day : days == null ? new File[0] : days) {
                Collections.addAll(files, day.listFiles());
            }
            if (files.size() == count) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(count, files.size());
        return files;
    }

    private static void onLane4() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.post(4, new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
