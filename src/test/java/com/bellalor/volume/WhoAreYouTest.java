/*
 * Drives a Phone through scripted steps (setup skipped, Bluetooth enabled, a beacon sighting, a
 * prize push opened and claimed), checks that the claim opens WhoAreYouActivity, then that
 * connecting an email finishes it, sets its email logo and stores the address on the fan.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.WhoAreYouActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Claiming a prize with no account connected asks who you are; any account connected closes it, its logo shown. */
@RunWith(RobolectricTestRunner.class)
public class WhoAreYouTest {

    @Test
    public void claimingAPrizeWithoutAnAccountAsksWhoYouAreAndClosesOnConnect() {
        Phone phone = new Phone();
        phone.launch();
        AccountsTest.run(phone, "tap Skip", "tap Bluetooth", "tap Close", "beacon B9407F30-F5F8-466E-AFF9-25556B57FE6D 1 2 AA:BB:CC:DD:EE:02 80 -8",
                "push You_won {\"t\":\"2\",\"tid\":\"91\"}", "open-notification", "tap Claim it");
        // The activity is held here because after it finishes phone.top() no longer returns it,
        // yet its views are still read below.
        Activity whoAreYou = phone.top();
        assertTrue(whoAreYou instanceof WhoAreYouActivity);
        AccountsTest.run(phone, "tap Connect email", "type Jane Fan", "tap [ ]", "type jane@example.com", "tap Submit");
        assertTrue(phone.trace().contains("finish WhoAreYouActivity"));
        // the connected email shows its own logo
        ImageView emailLogo = whoAreYou.findViewById(R.id.whoareyou_email_logo);
        // Compares the resource id the drawable was built from, not the image itself.
        assertEquals(R.drawable.email_logo, shadowOf(emailLogo.getDrawable()).getCreatedFromResId());
        assertEquals("jane@example.com", AccountsTest.fan().get("email_address"));
    }
}
