package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.models.EventsModel;
import com.bellalor.volume.models.NewsModel;
import com.bellalor.volume.models.VideosModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the lists rest on: paging ends on an empty page, the time-passed and distance texts. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Test
    public void pagingEndsOnTheFirstEmptyPage() throws Exception {
        JSONObject empty = new JSONObject("{\"results\": []}");
        NewsModel news = new NewsModel(new JSONObject("{\"results\": [{\"News\": {\"id\": \"1\", \"timestamp\": \"1\"}}]}"));
        EventsModel events = new EventsModel(new JSONObject("{\"results\": [{\"Event\": {\"id\": \"1\", \"timestamp\": \"1\"}}]}"));
        VideosModel videos = new VideosModel(new JSONObject("{\"results\": [{\"Video\": {\"id\": \"1\", \"timestamp\": \"1\"}}]}"));
        assertTrue(news.hasMore() && events.hasMore() && videos.hasMore());
        news.add(empty);
        events.add(empty);
        videos.add(empty);
        assertFalse(news.hasMore() || events.hasMore() || videos.hasMore());
        assertEquals(3, news.getNewsArrayList().size() + events.getEventsArrayList().size() + videos.getVideosArrayList().size());
    }

    @Test
    public void timePassedTexts() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis(), s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        String[][] cases = { { "Just now", "5000" }, { "Just now", "-60000" }, { "30 seconds ago", "30000" }, { "1 minute ago", String.valueOf(90 * s) },
                { "5 minutes ago", String.valueOf(5 * m + 30 * s) }, { "1 hour ago", String.valueOf(90 * m) }, { "5 hours ago", String.valueOf(5 * h + m) },
                { "1 day ago", String.valueOf(30 * h) }, { "3 days ago", String.valueOf(3 * d + h) }, { "1 week ago", String.valueOf(10 * d) },
                { "4 weeks ago", String.valueOf(30 * d) } };
        for (String[] c : cases) {
            assertEquals(c[1], c[0], Utilities.getTimePassed(context, now - Long.parseLong(c[1])));
        }
        assertEquals("2 hours ago", Utilities.getTimePassedSinceTimestamp(context, now / 1000 - 2 * 3600 - 30));
    }

    @Test
    public void distanceTextsInMilesWhereMilesAreUsedElseKilometres() {
        assertEquals("8.4 mi away", Utilities.determineDistanceAway(RuntimeEnvironment.getApplication(), "8.4"));
        RuntimeEnvironment.setQualifiers("en-rGB");
        assertEquals("13.5 km away", Utilities.determineDistanceAway(RuntimeEnvironment.getApplication(), "8.4"));
    }
}
