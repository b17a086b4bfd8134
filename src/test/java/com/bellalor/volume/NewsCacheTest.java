package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.managers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** News is kept 2 minutes: within them the list comes back without a request, after them it is asked again; a failed first load shows the empty text. */
@RunWith(RobolectricTestRunner.class)
public class NewsCacheTest {

    @Test
    public void newsIsKeptTwoMinutesThenAskedAgain() {
        Phone phone = Sections.start();
        assertEquals(1, Sections.count("News/index2", "/page:1.json"));
        reopenNews(phone);
        assertTrue(phone.texts().contains("First tour news"));
        assertEquals(1, Sections.count("News/index2", "/page:1.json"));

        twoMinutesPass();
        reopenNews(phone);
        assertEquals(2, Sections.count("News/index2", "/page:1.json"));

        // a first load that fails shows the list's empty text
        BackendServer.stop();
        twoMinutesPass();
        phone.drawer();
        phone.tap("Videos");
        assertTrue(phone.texts().contains("No videos yet."));
        phone.drawer();
        phone.tap("News");
        assertTrue(phone.texts().contains("No news yet."));
    }

    private static void reopenNews(Phone phone) {
        phone.drawer();
        phone.tap("Shows");
        phone.drawer();
        phone.tap("News");
    }

    /** The news loaded last is two minutes older (the app reads the wall clock). */
    private static void twoMinutesPass() {
        long[] lastUpdates = ReflectionHelpers.getField(DataManager.getInstance(), "_lastUpdates");
        lastUpdates[DataType.NEWS.getType()] -= 2 * 60 * 1000 + 1;
    }
}
