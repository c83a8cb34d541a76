/*
 * Checks that a price collector answers every fetchPrice call made before its result arrives, not
 * only the first one.
 */
package ad.request;

import android.util.SparseArray;

import ad.config.AdnInfo;
import adn.base.PriceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PriceCollectorTest {

    @Test
    public void everyRequestBeforeTheResultIsAnswered() throws Exception {
        AdnInfo adn = new AdnInfo(new JSONObject().put("adn_id", 10006).put("placement_id", "p"));
        PriceCollector collector = new PriceCollector(null, Collections.singletonList(adn), 1);
        final List<Double> heard = new ArrayList<>();
        PriceCallback callback = new PriceCallback() {
            @Override
            public void onSuccess(PriceInfo priceInfo) {
                heard.add(priceInfo.price);
            }

            @Override
            public void onFail() {
                // A failure is recorded as -1.0, so it would show up in the compared list instead
                // of going unseen.
                heard.add(-1.0);
            }
        };
        collector.fetchPrice(adn, callback);
        collector.fetchPrice(adn, callback);
        SparseArray<PriceInfo> prices = new SparseArray<>();
        // The result maps adn.hashCode() to its price, and this one entry is expected to answer
        // both waiting calls.
        prices.put(adn.hashCode(), new PriceInfo(0.5, "USD"));
        collector.onResult(prices);
        // Two values of 0.5 means the single onResult answered both requests.
        assertEquals(Arrays.asList(0.5, 0.5), heard);
    }
}
