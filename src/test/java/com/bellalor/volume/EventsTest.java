/*
 * Takes the Shows section through its near-me list, its paged list of all events and one event's
 * detail screen. Near me must order venues by distance and leave out far ones, and all events must
 * load each of three pages exactly once before its end text. The calendar button must send an
 * insert intent built from the event. Once a matching calendar row exists, removing must empty the
 * calendar and bring the add button back. With location off, the section falls back to all events.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Shows from the drawer: events near the phone by distance, all events by page, an event's details and its actions. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsNearMeAllEventsAndAnEventsDetails() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("Shows");
        List<String> near = phone.texts();
        assertTrue(near.toString(), near.containsAll(Arrays.asList("1.0 mi away", "8.4 mi away", "60.2 mi away")));
        // Comparing list positions checks the order: 1.0, then 8.4, then 60.2 miles away.
        assertTrue(near.indexOf("Harbor Hall") < near.indexOf("Lakeside Ballroom") && near.indexOf("Lakeside Ballroom") < near.indexOf("Santa Cruz Boardwalk Stage"));
        assertFalse(near.contains("Sunset Theater"));

        phone.tap("All events");
        assertTrue(phone.texts().contains("Sunset Theater"));
        phone.scroll();
        phone.scroll();
        assertTrue(phone.texts().contains("No more events"));
        // Two scrolls past the first page must fetch pages 2 and 3 once each; a repeated fetch
        // would raise a count to 2.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(Sections.count("Events/all/7/page:1.json"), Sections.count("Events/all/7/page:2.json"),
                Sections.count("Events/all/7/page:3.json")));

        phone.tap("Harbor Hall");
        assertTrue(phone.top() instanceof EventDetailsActivity);
        List<String> details = phone.texts();
        assertTrue(details.toString(), details.containsAll(Arrays.asList("Harbor Hall - San Francisco", "7:30 PM", "$25.00",
                "Doors open an hour before the show. All ages. Info: https://app.service.example/pages/tour.html")));
        // The second text is the date, matched loosely: any weekday name with the 5th or the 6th
        // of March, 2030.
        assertTrue(details.get(1), details.get(1).matches("\\w+day March [56], 2030"));

        phone.tap("Add to calendar");
        Intent insert = phone.outsideIntents().get(phone.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertTrue(insert.getStringExtra(CalendarContract.Events.TITLE).startsWith("The Band at Harbor Hall on "));
        assertEquals("1805 Bay St, San Francisco, CA", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1898996400000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end is the begin plus 2 * 3600 * 1000 = 7,200,000 ms, so the event lasts two hours.
        assertEquals(1898996400000L + 2 * 3600 * 1000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        phone.tap("Buy tickets");
        assertTrue(phone.top() instanceof BrowserActivity);
        assertTrue(phone.texts().contains("Tickets are sold at the door and online."));
        // the calendar app saved the event meanwhile: back on the event, it comes out of the calendar again
        ContentValues saved = new ContentValues();
        // The row carries only the location and start from the intent, and the removal is then
        // checked by an empty calendar query.
        saved.put(CalendarContract.Events.EVENT_LOCATION, insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        saved.put(CalendarContract.Events.DTSTART, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        ContentResolver calendar = phone.top().getContentResolver();
        calendar.insert(CalendarContract.Events.CONTENT_URI, saved);
        phone.back();
        phone.tap("Remove from calendar");
        assertTrue(phone.texts().contains("Add to calendar"));
        assertEquals(0, calendar.query(CalendarContract.Events.CONTENT_URI, null, null, null, null).getCount());
        phone.back();

        // without a location, only all events are shown
        phone.run("location off");
        // Switching to News and back reloads Shows, so its list is built again with no location.
        phone.drawer();
        phone.tap("News");
        phone.drawer();
        phone.tap("Shows");
        assertTrue(phone.texts().contains("Sunset Theater"));
        assertFalse(phone.texts().contains("1.0 mi away"));
        // The near-me request made on the first visit is the only one; the reload without a
        // location adds none.
        assertEquals(1, Sections.count("Events/close/"));
    }
}
