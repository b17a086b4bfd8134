/*
 * Opens the prize screen from the drawer with the giveaways stub data, where the prize is
 * redeemable. It then reopens the screen from a type 2 push, where the prize is redeemed, and
 * checks which texts each state shows.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.CampaignWinnerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What the prize screen shows at each state the server holds (the awarded state's claim steps: PrizeTest). */
@RunWith(RobolectricTestRunner.class)
public class PrizeStatesTest {

    @Test
    public void aRedeemablePrizeShowsItsCodeAndARedeemedOneTheCongratulations() {
        Phone phone = new Phone("stubs/host/data/giveaways.json");
        phone.launch();
        AccountsTest.run(phone, "tap Skip", "tap Close", "drawer", "tap Your prize");
        assertTrue(phone.top() instanceof CampaignWinnerActivity);
        // The texts are passed as the message, so a failure prints what the screen showed.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Come get it!", "Signed poster", "PIER-1107", "Share on Twitter")));
        assertFalse(phone.texts().contains("Claim it"));

        AccountsTest.run(phone, "tap #campaign_winner_cancel_button", "push You_won {\"t\":\"2\",\"tid\":\"93\"}", "open-notification");
        assertTrue(phone.top() instanceof CampaignWinnerActivity);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Enjoy it!", "Wear it to the next show!")));
        // A redeemed prize shows no code, no claim button and no share button.
        assertFalse(phone.texts().contains("HARBOR-0042") || phone.texts().contains("Claim it") || phone.texts().contains("Share on Twitter"));
    }
}
