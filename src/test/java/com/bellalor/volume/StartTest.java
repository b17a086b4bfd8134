/*
 * Checks the launch against what BackendServer records. A first launch registers one fan through
 * Fans/add before any Fans/update, shows SetupActivity, and then shows MainActivity's sections. A
 * restart sends an update but no add and skips setup. A second test stops the backend before
 * launching and still expects MainActivity without setup.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start: the launcher registers the fan, then routes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunCreatesTheFanThenLaterRunsOnlyUpdateIt() {
        Phone phone = new Phone();
        phone.launch();

        assertTrue(phone.trace().contains("start MainActivity"));
        assertTrue(phone.trace().contains("start SetupActivity"));
        assertEquals(1, BackendServer.getFans().size());
        List<String> requests = BackendServer.getRequests();
        // Compares positions in the full request log, so the first add must have been received
        // before the first update.
        assertTrue(requests.indexOf(Sections.requests(0, "POST /mapi/Fans/add.json").get(0)) < requests.indexOf(Sections.requests(0, "POST /mapi/Fans/update.json").get(0)));
        phone.tap("Skip");
        phone.tap("Close");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("Giveaway", "Exclusive", "Store", "News")));

        // requests is a copy taken before the restart, so its size marks where the second run's
        // requests start.
        int before = requests.size();
        phone.restart();
        assertFalse(Sections.requests(before, "POST /mapi/Fans/update.json").isEmpty());
        assertTrue(Sections.requests(before, "POST /mapi/Fans/add.json").isEmpty());
        List<String> secondRun = phone.trace().subList(phone.trace().lastIndexOf("start SplashActivity"), phone.trace().size());
        assertTrue(secondRun.contains("start MainActivity"));
        assertFalse(secondRun.contains("start SetupActivity"));
    }

    @Test
    public void aRetrievalErrorStillOpensTheMainScreen() {
        Phone phone = new Phone();
        // With the backend no longer listening, the start must still reach MainActivity and must
        // not show setup.
        BackendServer.stop();
        phone.launch();
        assertTrue(phone.trace().contains("start MainActivity"));
        assertFalse(phone.trace().contains("start SetupActivity"));
    }
}
