package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.host.TwitterStandIn;
import com.bellalor.volume.activities.CampaignWinnerActivity;
import com.facebook.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A prize won at a campaign beacon: shown from the drawer at the next start, claimed for its code, shared. */
@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

    @Test
    public void aWonPrizeIsClaimedForItsCodeAndShared() {
        Phone phone = new Phone();
        phone.launch();
        // The restart comes after the beacon, so the prize is looked for on the next start.
        AccountsTest.run(phone, "tap Skip", "tap Bluetooth", "beacon " + CampaignTest.CAMPAIGN_UUID + " 1 2 AA:BB:CC:DD:EE:02 80 -8", "tap Close", "restart",
                "tap Close", "tap Accounts", "tap Connect your Twitter", "tap Authorize app", "back", "drawer", "tap Your prize");
        assertTrue(phone.top() instanceof CampaignWinnerActivity);
        assertTrue(phone.texts().contains("Backstage pass"));
        // The code stays hidden until the prize is claimed.
        assertFalse(phone.texts().contains("HARBOR-4821"));

        phone.tap("Claim it");
        assertTrue(phone.texts().contains("HARBOR-4821"));
        // Claiming posts the redeemable state to the server, and after that the code is shown.
        assertTrue(BackendServer.getRequests().contains("POST /api/Prizes/set/redeemable/91/03-unknown.json"));

        AccountsTest.run(phone, "tap Share on Twitter", "tap Post");
        List<JSONObject> tweets = TwitterStandIn.getStatuses();
        // The newest status is the last one in the list, and its text is trimmed before the
        // comparison.
        assertEquals("I just won a backstage pass from @theband!", tweets.get(tweets.size() - 1).optString("text").trim());
        AccountsTest.run(phone, "facebook 100200300 Fay Fan", "tap Share on Facebook", "tap Post");
        assertEquals("I just won a backstage pass from @theband!", Request.getPostedStatuses().get(0).trim());
    }
}
