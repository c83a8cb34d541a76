/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and gzips text. The
 * key arrives as a string: Decoder.decode turns it into bytes, those bytes are read as hex text,
 * and hexToBytes turns them into the raw key. Encryption and decryption use the same constant IV
 * on every call. encryptWithHeader adds a 16-byte length header before encrypting, while
 * decryptToDouble and decryptToString decrypt with a built-in key string. Failures come back as
 * null, -1 or "" rather than as exceptions.
 */
package app.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * Returns null when Decoder.decode yields null or when any step throws, such as bad hex or an
     * unsupported key length; the exception is swallowed. PKCS5 padding rounds the output up to
     * the next multiple of 16 bytes, so 20 input bytes give 32.
     */
    public static byte[] encryptAes(byte[] data, String keyString) {
        try {
            byte[] key = Decoder.decode(keyString);
            if (key != null) {
                // The decoded key bytes are hex text, so 32 hex characters become a 16-byte
                // AES-128 key.
                byte[] rawKey = hexToBytes(new String(key));
                // The IV must be identical in decryptAes, or decryption of data from this method
                // fails.
                byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                return cipher.doFinal(data);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Builds a 16-byte header whose first 4 bytes hold the data length, least significant byte
     * first; the other 12 bytes stay zero because new arrays are zero-filled. The data follows the
     * header. For example, 300 bytes get the header 2C 01 00 00, which makes 316 bytes, and
     * encryption pads that to 320.
     */
    public static byte[] encryptWithHeader(byte[] data, String keyString) {
        if (data == null) {
            return null;
        }
        byte[] lenBytes = intToBytes(data.length);
        byte[] wrapped = new byte[data.length + 16];
        System.arraycopy(lenBytes, 0, wrapped, 0, lenBytes.length);
        System.arraycopy(data, 0, wrapped, 16, data.length);
        return encryptAes(wrapped, keyString);
    }

    /**
     * Turns each pair of hex characters into one byte, so "1f" gives 1*16+15 = 31. An odd final
     * character is dropped because the loop runs length/2 times. A non-hex character makes
     * parseInt throw. An empty string returns null, which the calling methods catch when
     * SecretKeySpec rejects it.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex.length() <= 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * Returns null for null or empty text or on an IOException. The text is encoded with the
     * platform default charset.
     */
    public static byte[] gzipString(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(data.getBytes());
            // Closing the gzip stream writes the gzip trailer, so it must happen before
            // toByteArray or the result is truncated.
            gzip.close();
            byte[] result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Mirrors encryptAes in DECRYPT_MODE. A wrong key or corrupted input typically makes doFinal
     * throw a padding error, which is swallowed and gives null.
     */
    private static byte[] decryptAes(byte[] data, String keyString) {
        try {
            byte[] key = Decoder.decode(keyString);
            if (key != null) {
                byte[] rawKey = hexToBytes(new String(key));
                byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                return cipher.doFinal(data);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns -1 for empty input, failed decryption or decrypted text that is not a number, so a
     * caller cannot tell these apart from a real value of -1. The input is turned into bytes with
     * Decoder.decode before decryption.
     */
    public static double decryptToDouble(String hexData) {
        if (StringUtils.isNullOrEmpty(hexData)) {
            return -1;
        }
        byte[] encrypted = Decoder.decode(hexData);
        byte[] decrypted = decryptAes(encrypted, "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=");
        if (decrypted != null) {
            String parsedString = new String(decrypted);
            try {
                return Double.valueOf(parsedString);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns "" when decryption fails, and otherwise the plaintext decoded with the platform
     * default charset.
     */
    public static String decryptToString(byte[] data) {
        byte[] decrypted = decryptAes(data, "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=");
        if (decrypted != null) {
            return new String(decrypted);
        }
        return "";
    }

    /**
     * Packs an int least significant byte first, so 0x01020304 gives {04, 03, 02, 01}.
     */
    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[3] = (byte) ((value >> 24) & 0xFF);
        result[2] = (byte) ((value >> 16) & 0xFF);
        result[1] = (byte) ((value >> 8) & 0xFF);
        result[0] = (byte) (value & 0xFF);
        return result;
    }

}
