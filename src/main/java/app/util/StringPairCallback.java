/*
 * Defines a callback that receives one key and value pair of strings.
 */
package app.util;

public interface StringPairCallback {
    void onResult(String key, String value);
}
