/*
 * Provides null-tolerant string helpers: emptiness checks, number parsing with fallbacks, percent
 * and time format checks, time-to-milliseconds conversion, case-insensitive replacement, hex
 * encoding, literal splitting and a 64-bit hash. Bad input returns a fallback value (0, -1, a
 * default, "" or an empty array) instead of throwing. Matching and splitting take their search
 * text literally, not as a regex.
 */
package app.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * Matches one or two digits or 100, followed by "%". "05%" and "100%" match; "101%" and "7.5%"
     * do not.
     */
    private static Pattern percentPattern = Pattern.compile("((\\d{1,2})|(100))%");
    /**
     * Requires two-digit hour, minute and second fields with optional milliseconds, but does not
     * check ranges, so "99:99:99" matches.
     */
    private static Pattern timePattern = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?");

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Returns 0 both for "0" and for empty or unparsable input.
     */
    public static long parseLongSafe(String value) {
        if (isNullOrEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isPercent(String input) {
        return !TextUtils.isEmpty(input) && percentPattern.matcher(input).matches();
    }

    public static boolean isTimeFormat(String input) {
        return !TextUtils.isEmpty(input) && timePattern.matcher(input).matches();
    }

    /**
     * Computes hours*3600000 + minutes*60000 + seconds*1000, with fractional seconds allowed, so
     * "01:02:03.5" gives 3600000 + 120000 + 3500 = 3723500. Returns -1 for null input, a part
     * count other than 3, or an unparsable part. The int result overflows beyond about 596 hours.
     */
    public static int parseTimeToMillis(String time) {
        if (time == null) {
            return -1;
        }

        String[] parts = time.split(":");
        if (parts.length != 3) {
            return -1;
        }

        int milliseconds = 0;
        try {
            milliseconds = Integer.parseInt(parts[0]) * 60 * 60 * 1000
                    + Integer.parseInt(parts[1]) * 60 * 1000
                    + (int) (Float.parseFloat(parts[2]) * 1000);
        } catch (NumberFormatException ignored) {
            return -1;
        }

        return milliseconds;
    }

    /**
     * Replaces every case-insensitive match of find with target, searching the text left after
     * each match, so ("aXbxc", "x", "-") gives "a-b-c". Returns "" when source or find is empty or
     * target is null, so an empty source also gives "".
     */
    public static String replaceAllIgnoreCase(String source, String find,
                                              String target) {
        if (isNullOrEmpty(source) || isNullOrEmpty(find)
                || target == null) {
            return "";
        }

        StringBuilder dest = new StringBuilder();
        int sourceLength = source.length();
        int start;

        int findLength = find.length();
        int lastIndex = sourceLength - 1;

        while (true) {

            start = indexOfIgnoreCase(source, find);
            if (start == -1) {
                dest.append(source);
                break;
            }

            dest.append(source.substring(0, start));
            dest.append(target);

            if (start < lastIndex) {
                source = source.substring(start + findLength);
            } else {
                source = "";
            }
        }

        return dest.toString();

    }

    /**
     * Returns the first index where pattern matches source when both are lowercased character by
     * character, trying each start position in turn. If either string is empty, it falls back to
     * plain indexOf.
     */
    private static int indexOfIgnoreCase(String source, String pattern) {
        if (isNullOrEmpty(pattern) || isNullOrEmpty(source)) {
            return source.indexOf(pattern);
        }

        int strLen = source.length();
        int patternLen = pattern.length();

        int i = 0, j;
        while (i < strLen) {

            // Stops once fewer characters remain than the pattern needs.
            if (i + patternLen > strLen)
                return -1;

            j = 0;
            int pos1 = i;
            while (pos1 < strLen
                    && j < patternLen
                    && Character.toLowerCase(source.charAt(pos1)) == Character
                    .toLowerCase(pattern.charAt(j))) {
                j++;
                pos1++;
            }

            if (j == patternLen) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Writes each byte as two lowercase hex digits with a leading zero where needed, so {0x0A,
     * 0xFF} gives "0aff". Null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        String hex = "";
        for (byte aByte : bytes) {
            int value = aByte & 0xFF;
            String tempHex = Integer.toHexString(value);
            if (tempHex.length() == 1) {
                hex += "0" + tempHex;
            } else {
                hex += tempHex;
            }
        }
        return hex.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns defaultValue for empty or unparsable input, including values outside the int range.
     */
    public static int parseIntSafe(String value, int defaultValue) {
        if (isNullOrEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Splits on the literal separator, not a regex, in two passes: count the separators, allocate
     * count+1 slots, then fill them. Trailing empty segments are kept, so "a,,b," split on ","
     * gives {"a", "", "b", ""}. Empty input gives an empty array, an empty separator returns the
     * whole input, and a null separator throws.
     */
    public static String[] splitString(String input, String separator) {
        if (isNullOrEmpty(input)) {
            return new String[]{};
        }
        if (separator.length() == 0) {
            return new String[]{input};
        }
        int charactersFound = 0;
        int inputLength = input.length();
        for (int i = input.indexOf(separator, 0); i != -1 && i < inputLength; i = input
                .indexOf(separator, i + separator.length())) {
            ++charactersFound;
        }
        String[] segments = new String[charactersFound + 1];
        charactersFound = 0;
        int startIndex = 0;
        for (int i = input.indexOf(separator, 0); i != -1 && i < inputLength; i = input
                .indexOf(separator, startIndex)) {
            segments[charactersFound] = input.substring(startIndex, i);
            ++charactersFound;
            startIndex = i + separator.length();
        }
        segments[segments.length - 1] = input.substring(startIndex);
        return segments;
    }

    /**
     * A stable 64-bit hash of the text (31-based, like String.hashCode but in a long).
     */
    public static long hashToLong(String input) {
        // An empty string returns the starting constant unchanged; overflow wraps silently and is
        // part of the stable result.
        long hash = 1125899906842597L;
        for (int i = 0; i < input.length(); i++) {
            hash = 31 * hash + input.charAt(i);
        }
        return hash;
    }

    /**
     * null becomes "", other text is trimmed.
     */
    public static String normalize(String input) {
        return input == null ? "" : input.trim();
    }
}
