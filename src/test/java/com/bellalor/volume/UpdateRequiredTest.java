/*
 * Launches with the store-update data file. It checks that the start stops at
 * UpdateRequiredActivity without reaching MainActivity, that the button sends the Play Store app
 * an intent for this package, and that the click is tracked.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.UpdateRequiredActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A store version above the app's versionCode stops the start at the update screen, whose button opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRequiredTest {

    @Test
    public void aNewerStoreVersionShowsTheUpdateScreen() {
        Phone phone = new Phone("stubs/host/data/store-update.json");
        phone.launch();
        assertTrue(phone.top() instanceof UpdateRequiredActivity);
        assertFalse(phone.trace().contains("start MainActivity"));

        phone.tap("Get the update");
        // The last intent the phone sent outside the app is the one the button just fired.
        Intent store = phone.outsideIntents().get(phone.outsideIntents().size() - 1);
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=com.bellalor.googoodolls2", store.getDataString());
        assertTrue(PushTest.tracked("update_required", "click"));
    }
}
