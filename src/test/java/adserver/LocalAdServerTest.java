package adserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LocalAdServerTest {
    @Test
    public void answersTheSlotAskedWithUrlsPointingAtItself() throws Exception {
        LocalAdServer server = LocalAdServer.start(0);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/noah/fetch_config").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("{\"slot_key\":\"slot_rewarded\"}".getBytes(StandardCharsets.UTF_8));
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("\"slot_key\":\"slot_rewarded\"") && body.contains("\"placement_id\":\"fb-rewarded\""));
            assertFalse(body, body.contains("slot_banner"));
            assertTrue(body, body.contains("\"bidding_server_url\":\"" + server.url() + "/adns/noah/bidding_server/enquiry_price\""));
            assertEquals(1, server.received().size());
        } finally {
            server.stop();
        }
    }
}
