/*
 * Plain JUnit tests of the age texts: both server times are parsed with the same pattern, and the
 * elapsed time is turned into words. A time that cannot be parsed gives no date and an empty age.
 */
package com.drarerio.photos360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarerio.photos360.FrameUtils.StringUtils;

import org.junit.Test;

/** The age texts the photo and video rows show, from the server's two times. */
public class RelativeTimeTest {
    /**
     * Both strings go through ConvertToDate with a 24-hour pattern, so a null from an unreadable
     * time reaches getFormattedRelativeTime unchanged.
     */
    private static String age(String post, String now) {
        String format = "yyyy-MM-dd HH:mm:ss";
        return StringUtils.getFormattedRelativeTime(StringUtils.ConvertToDate(post, format), StringUtils.ConvertToDate(now, format));
    }

    @Test
    public void agesInMinutesHoursAndDaysAcrossNoon() {
        // 40 seconds reads "just now" and 70 seconds "1 minute ago". 70 minutes reads "1 hour
        // ago", so each unit is rounded down, and the unit grows to days once the gap passes a
        // day.
        assertEquals("just now", age("2026-12-16 11:59:30", "2026-12-16 12:00:10"));
        assertEquals("1 minute ago", age("2026-12-16 11:59:00", "2026-12-16 12:00:10"));
        assertEquals("20 minutes ago", age("2026-12-16 11:50:00", "2026-12-16 12:10:00"));
        assertEquals("1 hour ago", age("2026-12-16 12:10:00", "2026-12-16 13:20:00"));
        assertEquals("2 days ago", age("2026-12-14 12:10:00", "2026-12-16 13:20:00"));
    }

    @Test
    public void unreadableTimesGiveNoAge() {
        assertNull(StringUtils.ConvertToDate("yesterday", "yyyy-MM-dd HH:mm:ss"));
        // A null post date yields "", not an exception.
        assertEquals("", age("yesterday", "2026-12-16 13:20:00"));
    }
}
