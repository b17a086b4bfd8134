package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start: the launcher registers the fan, then routes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunCreatesTheFanThenLaterRunsOnlyUpdateIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VolumeApplication);
        Phone phone = new Phone();
        phone.launch();

        assertTrue(phone.trace().contains("start MainActivity"));
        assertTrue(phone.trace().contains("start SetupActivity"));
        assertEquals(1, BackendServer.getFans().size());
        List<String> requests = BackendServer.getRequests();
        assertTrue(requests.indexOf(first(requests, "POST /mapi/Fans/add.json")) < requests.indexOf(first(requests, "POST /mapi/Fans/update.json")));
        phone.tap("Skip");
        phone.tap("Close");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("Giveaway", "Exclusive", "Store", "News")));

        int before = requests.size();
        phone.restart();
        List<String> again = BackendServer.getRequests().subList(before, BackendServer.getRequests().size());
        assertTrue(first(again, "POST /mapi/Fans/update.json") != null);
        assertEquals(null, first(again, "POST /mapi/Fans/add.json"));
        List<String> secondRun = phone.trace().subList(phone.trace().lastIndexOf("start SplashActivity"), phone.trace().size());
        assertTrue(secondRun.contains("start MainActivity"));
        assertFalse(secondRun.contains("start SetupActivity"));
    }

    @Test
    public void aRetrievalErrorStillOpensTheMainScreen() {
        Phone phone = new Phone();
        BackendServer.stop();
        phone.launch();
        assertTrue(phone.trace().contains("start MainActivity"));
        assertFalse(phone.trace().contains("start SetupActivity"));
    }

    private static String first(List<String> requests, String prefix) {
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                return request;
            }
        }
        return null;
    }
}
