/*
 * Returns one random bid token per install. It is read from or written to the "noah_bid"
 * preferences once and then kept in a static field for the rest of the process.
 */
package ads.mediation.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import ad.loader.core.AdSdkContext;

import java.util.UUID;

/** The bid token sent with bidding requests: one random id per install, kept in preferences. */
public final class BidTokenHelper {
    /**
     * Null until the first successful call; afterwards every call returns this value.
     */
    private static String token;

    public static synchronized String getBidToken() {
        if (token == null) {
            Context context = AdSdkContext.getAppContext();
            if (context == null) {
                // Nothing is cached here, so a call made after the app context is set will still
                // load or create the token.
                return "";
            }
            SharedPreferences prefs = context.getSharedPreferences("noah_bid", Context.MODE_PRIVATE);
            token = prefs.getString("bid_token", null);
            if (token == null) {
                // The first run on an install creates a UUID and stores it; apply writes it in the
                // background.
                token = UUID.randomUUID().toString();
                prefs.edit().putString("bid_token", token).apply();
            }
        }
        return token;
    }
}
