// Stand-in for the SDK's key decoder: the hidden key stays encoded, so this decodes nothing and
// every caller takes its "no key" path (encryption off).
package app.util;
public final class Decoder {

    public static byte[] decode(String text) {
        return null;
    }
}
