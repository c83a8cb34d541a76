package app.util;

/**
 * Parses numbers from config strings, giving the default when the text is not a number.
 */
public final class NumberParser {

    public static int parse(String value, int defaultValue) {
        return StringUtils.parseIntSafe(value, defaultValue);
    }

    public static long parse(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
