/*
 * Starts the app from a data file that marks the account inactive. It checks that the inactive
 * screen appears, that the main screen is never started, and that Close leaves no screen open.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.AppInactiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An inactive band account stops the start at the inactive screen, which only closes. */
@RunWith(RobolectricTestRunner.class)
public class AppInactiveTest {

    @Test
    public void anInactiveAccountShowsTheInactiveScreen() {
        Phone phone = new Phone("stubs/host/data/inactive.json");
        phone.launch();
        assertTrue(phone.top() instanceof AppInactiveActivity);
        // Checking the trace shows the start stopped before the main screen, not just that the
        // main screen was covered.
        assertFalse(phone.trace().contains("start MainActivity"));
        assertTrue(phone.texts().contains("This app is no longer active."));
        phone.tap("Close");
        assertNull(phone.top());
    }
}
