/*
 * Checks the text helpers behind the list rows: elapsed-time buckets, and the distance unit by
 * locale.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bellalor.googoodolls2.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the lists rest on: the time-passed texts, and distances in kilometres outside the miles countries. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Test
    public void timePassedTexts() {
        Context context = RuntimeEnvironment.getApplication();
        // Durations are in milliseconds, and each case pairs the expected text with an age
        // subtracted from now.
        long now = System.currentTimeMillis(), s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        // Each age sits inside its bucket, away from the edges: 90 s gives 1 minute, 30 h gives 1
        // day and 10 d gives 1 week.
        String[][] cases = { { "Just now", "5000" }, { "30 seconds ago", "30000" }, { "1 minute ago", String.valueOf(90 * s) },
                { "5 minutes ago", String.valueOf(5 * m + 30 * s) }, { "1 hour ago", String.valueOf(90 * m) }, { "5 hours ago", String.valueOf(5 * h + m) },
                { "1 day ago", String.valueOf(30 * h) }, { "3 days ago", String.valueOf(3 * d + h) }, { "1 week ago", String.valueOf(10 * d) },
                { "4 weeks ago", String.valueOf(30 * d) } };
        for (String[] c : cases) {
            assertEquals(c[1], c[0], Utilities.getTimePassed(context, now - Long.parseLong(c[1])));
        }
        // This helper takes seconds: now / 1000 minus 7,230 s, which is two hours and thirty
        // seconds.
        assertEquals("2 hours ago", Utilities.getTimePassedSinceTimestamp(context, now / 1000 - 2 * 3600 - 30));
    }

    @Test
    public void distanceTextsInKilometresWhereMilesAreNotUsed() {
        RuntimeEnvironment.setQualifiers("en-rGB");
        // 8.4 miles times about 1.609 is about 13.5 km, shown with one decimal.
        assertEquals("13.5 km away", Utilities.determineDistanceAway(RuntimeEnvironment.getApplication(), "8.4"));
    }
}
