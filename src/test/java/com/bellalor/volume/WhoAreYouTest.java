package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.WhoAreYouActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Claiming a prize with no account connected asks who you are; any account connected closes it. */
@RunWith(RobolectricTestRunner.class)
public class WhoAreYouTest {

    @Test
    public void claimingAPrizeWithoutAnAccountAsksWhoYouAreAndClosesOnConnect() {
        Phone phone = new Phone();
        phone.launch();
        // The beacon sighting posts a check-in, on which the backend gives the campaign's open
        // prize to the fan; the push with t "2" leads to Claim it.
        AccountsTest.run(phone, "tap Skip", "tap Bluetooth", "tap Close", "beacon B9407F30-F5F8-466E-AFF9-25556B57FE6D 1 2 AA:BB:CC:DD:EE:02 80 -8",
                "push You_won {\"t\":\"2\",\"tid\":\"91\"}", "open-notification", "tap Claim it");
        assertTrue(phone.top() instanceof WhoAreYouActivity);
        AccountsTest.run(phone, "tap Connect email", "type Jane Fan", "tap [ ]", "type jane@example.com", "tap Submit");
        assertTrue(phone.trace().contains("finish WhoAreYouActivity"));
        // The connected email must reach the fan as email_address.
        assertEquals("jane@example.com", AccountsTest.fan().get("email_address"));
    }
}
