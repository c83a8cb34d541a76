package com.elravo.sdk.common.net.request;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {

    /** Collects what the callback saw, on the sender's thread. */
    static class Result implements RequestCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String body;
        Request request;
        RequestError error;

        @Override
        public void onResponse(Response response) {
            code = response.code;
            request = response.request;
            try {
                body = response.body.string();
            } catch (IOException e) {
                body = "read failed";
            }
            done.countDown();
        }

        @Override
        public void onFailure(Request request, RequestError error) {
            this.request = request;
            this.error = error;
            done.countDown();
        }

        Result send(Request r) throws InterruptedException {
            HttpCall call = new HttpCall();
            call.request = r;
            call.enqueue(this);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void sendsMethodHeadersAndBodyAndReadsAnyStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                int b;
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
                String reply = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                        + " " + ex.getRequestHeaders().getFirst("X-A") + " " + body.toString("UTF-8");
                byte[] out = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 201, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            byte[] data = "{\"a\":1}xx".getBytes("UTF-8");
            Request post = Request.newBuilder().url(base + "/up").header("X-A", "v")
                    .method("POST", RequestBody.create(MediaType.parse("application/json"), data, 7)).build();
            Result r = new Result().send(post);
            assertEquals(201, r.code);
            assertSame(post, r.request);
            assertEquals("POST application/json v {\"a\":1}", r.body);

            Result missing = new Result().send(Request.newBuilder().url(base + "/missing").build());
            assertEquals(404, missing.code);
            assertEquals("GET null null ", missing.body);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionGivesFailure() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Request request = Request.newBuilder().url("http://127.0.0.1:" + port + "/x").build();
        Result r = new Result().send(request);
        assertSame(request, r.request);
        assertEquals(-1, r.error.errorCode);
    }
}
