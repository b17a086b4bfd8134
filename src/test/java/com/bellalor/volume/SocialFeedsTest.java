/*
 * Opens the social section past the first-run screens and checks the first feed page and the age
 * text of its rows. It then checks that a pull refresh and two scrolls ask the backend for the
 * right pages and that the feed's end is shown. Finally, a mention, a page link and the avatar
 * must each open BrowserActivity.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The social section's two tweet feeds from the backend. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedsTest {

    @Test
    public void feedsRefreshPageByTheOldestIdAndOpenLinksAndProfiles() {
        Phone phone = openSocial();
        assertTrue(phone.texts().containsAll(Arrays.asList("riverfan", "Paper Boats on repeat all week #theband")));
        // A row's age is its own text entry of the form "N weeks ago", found between other
        // entries, and the list's string serves as the failure message.
        assertTrue(phone.texts().toString(), phone.texts().toString().matches(".*, \\d+ weeks ago, .*"));

        // getRequests returns a copy, so its size here marks where the refresh's requests begin
        // and keeps the launch's requests out of the check below.
        int before = BackendServer.getRequests().size();
        phone.pull();
        phone.scroll();
        phone.scroll();
        // a refresh starts again from the newest; each next page is older than the last tweet held
        assertEquals(Arrays.asList("GET /api/SocialKeywords/index/7/0/0.json", "GET /api/SocialKeywords/index/7/1870000000000005000/0.json",
                "GET /api/SocialKeywords/index/7/1870000000000001000/0.json"), Sections.requests(before, "GET /api/SocialKeywords/"));
        assertTrue(phone.texts().contains("Merch table had the good shirts #theband"));
        assertTrue(phone.texts().contains("No more tweets"));

        phone.tap("@theband");
        phone.tap("https://app.service.example/pages/tour.html");
        assertTrue(phone.top() instanceof BrowserActivity);
        assertTrue(phone.texts().contains("Notes from the road, one city at a time."));
        phone.back();
        phone.tap("#social_avatar");
        assertTrue(phone.top() instanceof BrowserActivity);
        // The avatar opens the band's Twitter profile, which reaches BrowserActivity as its url
        // extra.
        assertEquals("https://twitter.com/theband", phone.top().getIntent().getStringExtra("url"));
    }

    /** Past the first-run screens, to the social section. */
    static Phone openSocial() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("Social");
        return phone;
    }
}
