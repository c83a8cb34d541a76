package sdk.ads.lib.util;

import android.util.Base64;

/**
 * The ad's JS tag arrives Base64-encoded.
 */
public final class JsTagCodec {

    /** The decoded bytes, or null for an empty or undecodable tag. */
    public static byte[] decodeBytes(String tag) {
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        try {
            return Base64.decode(tag, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
