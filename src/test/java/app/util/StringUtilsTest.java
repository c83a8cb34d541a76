/*
 * Checks that replacement ignores case, so [TimeStamp] and [timestamp] both match, and that an
 * empty replacement deletes each match.
 */
package app.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void replaceAllIgnoreCaseWithEmptyTargetDeletesTheMatches() {
        assertEquals("http://t/?ts=1&ts=1", StringUtils.replaceAllIgnoreCase("http://t/?ts=[TimeStamp]&ts=[timestamp]", "[timestamp]", "1"));
        assertEquals("http://t/?ts=&ts=", StringUtils.replaceAllIgnoreCase("http://t/?ts=[TimeStamp]&ts=[timestamp]", "[timestamp]", ""));
    }
}
