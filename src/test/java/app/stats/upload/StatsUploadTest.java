package app.stats.upload;

import ad.loader.core.AdSdkContext;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;
import android.app.Application;
import app.stats.tasks.StatsUploader;
import app.util.TaskExecutor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
    private volatile int status = 500;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void eventIsSavedAsLinesUploadedAndDeletedOnlyAfter2xx() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                received.add(read(new GZIPInputStream(ex.getRequestBody())));
                ex.sendResponseHeaders(status, -1);
                ex.close();
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AdSdkContext.init(app, null);
            DefaultSdkContext ctx = new DefaultSdkContext(app, new AppSdkListener(app, "key"));
            StatsUploader reporter = ctx.getLoadReporter();
            reporter.config.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
            reporter.config.batchSize = 0;

            Map<String, String> values = new HashMap<String, String>();
            values.put("k", "v");
            reporter.track("cat", "act", values);
            File dir = new File(app.getFilesDir(), "noah_ads/load_data");
            File saved = waitForFiles(dir, 1).get(0);
            String[] lines = read(new java.io.FileInputStream(saved)).split("\n");
            assertEquals(2, lines.length);
            assertTrue(lines[0], lines[0].startsWith("lt=uc`"));
            assertTrue(lines[1], lines[1].matches("lt=ev`ev_ct=cat`ev_ac=act`tm=[^`]+`k=v"));

            upload(reporter);
            waitFor(1);
            Thread.sleep(300);
            onLane4();
            assertTrue("kept after a 500", saved.exists());

            status = 200;
            upload(reporter);
            waitFor(2);
            assertEquals(received.get(0), received.get(1));
            assertEquals(lines[0] + "\n" + lines[1], received.get(1));
            waitForFiles(dir, 0);
        } finally {
            server.stop(0);
        }
    }

    private static void upload(final StatsUploader reporter) {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public void run() {
                reporter.uploadData();
            }
        });
    }

    private void waitFor(int uploads) throws InterruptedException {
        for (int i = 0; i < 100 && received.size() < uploads; i++) {
            Thread.sleep(50);
        }
        assertEquals(uploads, received.size());
    }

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
