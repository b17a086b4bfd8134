/*
 * Opens Merch and then the Tour diary web section from the drawer and follows a Tickets link. It
 * then checks the section's back, forward and refresh buttons against the page text and the
 * backend's request count.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Merch and a custom web section from the drawer: the item's page, with back, forward and refresh. */
@RunWith(RobolectricTestRunner.class)
public class WebSectionsTest {

    @Test
    public void merchAndCustomSectionsBrowseTheirPages() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("Merch");
        assertTrue(phone.texts().containsAll(Arrays.asList("Shirts, posters and records.", "Poster $10")));
        phone.drawer();
        phone.tap("Tour diary");
        assertTrue(phone.texts().contains("Notes from the road, one city at a time."));
        phone.tap("Tickets");
        // The link loads inside the section, so MainActivity stays on top.
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.texts().contains("Tickets are sold at the door and online."));
        phone.tap("#custom_back_button");
        assertTrue(phone.texts().contains("Notes from the road, one city at a time."));
        phone.tap("#custom_forward_button");
        assertTrue(phone.texts().contains("Tickets are sold at the door and online."));
        // Counting just before the refresh makes the check independent of earlier loads of the
        // page; the refresh must add exactly one GET.
        int loads = Sections.count("GET /pages/tickets.html");
        phone.tap("#custom_refresh_button");
        assertEquals(loads + 1, Sections.count("GET /pages/tickets.html"));
    }
}
