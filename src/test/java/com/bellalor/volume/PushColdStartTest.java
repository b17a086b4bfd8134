/*
 * Sends pushes before any screen has started, opens one from its notification, then sends more
 * while the app runs, using stub data with no drawer art. It checks which pushes post a
 * notification, the start order from a notification, and that campaign pushes change the screen
 * without posting one.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.CampaignInfoActivity;
import com.bellalor.volume.activities.EventDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Pushes before the app runs, one opened from its notification; then campaign pushes while it runs. */
@RunWith(RobolectricTestRunner.class)
public class PushColdStartTest {

    @Test
    public void theSplashStartsFirstAGroupOfOneOpensItsItemAndCampaignPushesActWithoutANotification() {
        Phone phone = new Phone("stubs/host/data/no-art.json");
        phone.push("Broken", "{\"t\":1,");
        phone.push("The giveaway is over", "{\"t\":5,\"tid\":31}");
        // Neither the malformed push nor the type 5 push started a screen, and neither posted a
        // notification.
        assertEquals(null, phone.top());
        phone.push("A new show", "{\"t\":1,\"tid\":56}");
        assertEquals(Arrays.asList("A new show"), PushTest.notifications());
        phone.openNotification("");
        // Opening the notification starts the splash screen first and then the main screen. The
        // art screen is not started.
        assertEquals(Arrays.asList("start SplashActivity", "start MainActivity"), phone.trace().subList(0, 2));
        assertFalse(phone.trace().contains("start AssetUpdateActivity"));
        phone.tap("Skip");
        phone.tap("Close");
        // Once the first-run screens close, the event that the push named is shown.
        assertTrue(phone.top() instanceof EventDetailsActivity);
        assertTrue(phone.texts().contains("Lakeside Ballroom - Oakland"));
        phone.back();
        // without drawer art on the server the bundled icon heads the drawer
        assertEquals(SkinTest.bitmap(R.drawable.hdicon).getWidth(), SkinTest.drawerHeader(phone).getWidth());
        // a push of another group shows that group, not the one fetched before
        phone.push("New songs and shows", "{\"t\":1,\"tid\":55}");
        phone.openNotification("");
        assertTrue(phone.texts().contains("First tour news"));

        phone.drawer();
        assertTrue(phone.texts().contains("Giveaway"));
        phone.push("The giveaway is over", "{\"t\":5,\"tid\":31}");
        assertFalse(phone.texts().contains("Giveaway"));
        // A type 4 push opens the campaign screen at once, and no notification is left posted.
        phone.push("The giveaway is on", "{\"t\":4,\"tid\":31}");
        assertTrue(phone.top() instanceof CampaignInfoActivity);
        assertEquals(new ArrayList<String>(), PushTest.notifications());
    }
}
