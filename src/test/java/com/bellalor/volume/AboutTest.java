/*
 * Follows the path from the drawer to the About screen and checks the texts it shows. One button
 * sends an intent outside the app, and the other opens the in-app browser with a url extra.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.AboutActivity;
import com.bellalor.volume.activities.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The drawer's footer opens About, whose two buttons start their intents. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void theDrawerFooterOpensAboutWithItsTwoButtons() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("(c) 2025 The Band");
        assertTrue(phone.top() instanceof AboutActivity);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("(c) 2025 The Band", "App version 2.0.20")));
        phone.tap("More apps");
        // The last outside intent is taken as the one the tap just sent.
        Intent store = phone.outsideIntents().get(phone.outsideIntents().size() - 1);
        assertEquals("market://search?q=pub:example", store.getDataString());
        phone.tap("Learn more");
        assertTrue(phone.top() instanceof BrowserActivity);
        // The address reaches the browser screen as the url string extra of its intent.
        assertEquals("https://www.example.com/", phone.top().getIntent().getStringExtra("url"));
    }
}
