/*
 * Returns the MD5 digest of the input as lowercase hex through StringUtils.bytesToHex, so the 16
 * digest bytes become 32 characters. Returns null for null input or when MD5 is unavailable.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    public static String md5Hex(byte[] input) {
        if (input == null) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input);
            return StringUtils.bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
