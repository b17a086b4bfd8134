package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.managers.AppSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The accounts screen from the drawer: each account connects and disconnects, on screen and in the fan record. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /** The phone launched, with the setup and the giveaway screen closed and the accounts screen open. */
    static Phone accounts() {
        // Setup and the giveaway screen are closed by Sections.start; tapping Accounts opens the
        // accounts screen from there.
        Phone phone = Sections.start();
        phone.tap("Accounts");
        return phone;
    }

    /**
     * Runs each line as one phone command, in the given order, so one array can script a whole
     * flow.
     */
    static void run(Phone phone, String... lines) {
        for (String line : lines) {
            phone.run(line);
        }
    }

    /** This fan's record on the backend stand-in. */
    static Map<String, String> fan() {
        return BackendServer.getFans().get(AppSettingsManager.getInstance().getFanId());
    }

    @Test
    public void eachAccountConnectsAndDisconnectsOnScreenAndInTheFanRecord() {
        Phone phone = accounts();
        phone.tap("Connect your Facebook");
        assertTrue(phone.texts().contains("Connecting Facebook needs the Facebook app. Download it now?"));
        // Cancel declines the download offer; the Facebook connect is then made again at the end
        // of the loop.
        run(phone, "tap Cancel", "facebook 100200300 Fay Fan");
        String[][] connects = { { "tap Connect your email", "type Jane Fan", "tap [ ]", "type jane@example.com", "tap Submit" },
                { "tap Connect your phone", "type Jo Fan", "tap [ ]", "type +14155550123", "tap Submit" },
                { "tap Connect your Twitter", "tap Authorize app" }, { "tap Connect your Facebook" } };
        // Columns: the text shown on screen, the fan record field, the value it must hold. The
        // phone row shows the number but stores the name.
        String[][] shownAndHeld = { { "jane@example.com", "email_address", "jane@example.com" }, { "+14155550123", "given_real_name", "Jo Fan" },
                { "@phoneowner", "twitter_handle", "phoneowner" }, { "Fay Fan", "facebook_real_name", "Fay Fan" } };
        for (int i = 0; i < connects.length; i++) {
            run(phone, connects[i]);
            assertTrue(phone.texts().toString(), phone.texts().contains(shownAndHeld[i][0]));
            assertEquals(shownAndHeld[i][2], fan().get(shownAndHeld[i][1]));
            // Disconnect before the next connect, so each pass starts from a screen with no
            // account shown.
            phone.tap("Disconnect");
            assertFalse(phone.texts().contains(shownAndHeld[i][0]));
        }
        // the next start's fan update holds none of them
        phone.restart();
        // After the restart, each field must be gone from the record, not just emptied.
        for (String[] account : shownAndHeld) {
            assertFalse(account[1], fan().containsKey(account[1]));
        }
    }
}
