package com.bellalor.volume;

import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Lists with nothing in them say so: an article without comments, no events near the phone. */
@RunWith(RobolectricTestRunner.class)
public class EmptyListsTest {

    @Test
    public void emptyListsShowTheirTexts() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("News");
        phone.tap("Studio week one");
        // "0" is the article's comment count, and tapping it opens the comments list.
        phone.tap("0");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("No one has commented yet.", "Add a comment to start the conversation.")));
        // Two backs return to the main screen before the drawer is used again.
        phone.back();
        phone.back();

        // far from every event: the screen falls back to all events, and near me has none
        phone.location(0, 0);
        phone.drawer();
        phone.tap("Shows");
        // Harbor Hall shows only because the screen fell back to all events.
        assertTrue(phone.texts().contains("Harbor Hall"));
        phone.tap("Near me");
        assertTrue(phone.texts().containsAll(Arrays.asList("No events near you", "Check back later for new dates.")));
    }
}
