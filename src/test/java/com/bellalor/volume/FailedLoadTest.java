/*
 * Starts past the first-run screens, stops the backend, then opens Videos for the first time, so
 * its list load fails and the empty text must show instead.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list whose first load fails shows its empty text. */
@RunWith(RobolectricTestRunner.class)
public class FailedLoadTest {

    @Test
    public void aFailedFirstLoadShowsTheEmptyText() {
        Phone phone = Sections.start();
        BackendServer.stop();
        phone.drawer();
        phone.tap("Videos");
        assertTrue(phone.texts().contains("No videos yet."));
    }
}
