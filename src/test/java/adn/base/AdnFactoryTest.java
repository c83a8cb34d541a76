/*
 * Checks how the adapter factory picks an adapter class from an adn id and an ad type, and that a
 * pair with no matching class yields no adapter.
 */
package adn.base;

import android.app.Application;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ad.loader.core.AppSdkListener;
import ad.loader.core.DefaultSdkContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdnFactoryTest {
    private AdTask task;

    /**
     * Returns the class name of the created adapter, or null when the factory made none, so each
     * case is a single string comparison.
     */
    private String create(int adnId, int adType) throws Exception {
        AdnInfo info = new AdnInfo(new JSONObject().put("adn_id", adnId).put("placement_id", "p"));
        // The ad type is set on the parsed info because the JSON built here carries only the id
        // and the placement.
        info.adType = adType;
        BaseAdnProduct adn = AdnFactory.createAdn(info, task);
        return adn == null ? null : adn.getClass().getName();
    }

    @Test
    public void picksAdapterByAdnIdAndAdType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkContext.init(app, null);
        AdTask.Builder builder = new AdTask.Builder();
        builder.slotKey = "s";
        builder.sdkContext = new DefaultSdkContext(app, new AppSdkListener(app, "key"));
        // The task must exist before any create call, since each call passes it to the factory.
        task = builder.build();

        // Adn id 10004 gets a banner, an interstitial and a rewarded class for types 2, 5 and 6,
        // while id 10000 has classes only for 5 and 6.
        assertEquals("com.elravo.adn.applovin.ApplovinBannerAdn", create(10004, 2));
        assertEquals("com.elravo.adn.applovin.ApplovinInterstitialAdn", create(10004, 5));
        assertEquals("com.elravo.adn.applovin.ApplovinRewardedVideoAdn", create(10004, 6));
        assertEquals("com.elravo.adn.vungle.VungleInterstitialAdn", create(10000, 5));
        assertEquals("com.elravo.adn.vungle.VungleRewardedAdn", create(10000, 6));
        // A type the family has no class for, and an unknown adn id, give no adapter.
        assertNull(create(10000, 3));
        assertNull(create(12345, 5));
    }
}
