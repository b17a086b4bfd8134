package com.bellalor.volume;

import static org.junit.Assert.assertEquals;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Which beacon checks in where: by its UUID's region and its major and minor, one indexed field a campaign. */
@RunWith(RobolectricTestRunner.class)
public class BeaconRulesTest {

    @Test
    public void aBeaconChecksInAtEachCampaignWithItsNumbersAndNowhereElse() {
        Phone phone = new Phone("stubs/host/data/giveaways.json");
        phone.launch();
        AccountsTest.run(phone, "tap Skip", "tap Bluetooth");
        // both campaigns have a beacon 1/1
        phone.run("beacon " + CampaignTest.CAMPAIGN_UUID + " 1 1 AA:BB:CC:DD:EE:01 80 -4");
        // One sighting gives a single check-in post, with both campaigns' beacons indexed 0 and 1.
        assertEquals("201", last("BeaconCheckin").get("data[BeaconCheckin][0][beacon_id]"));
        assertEquals("205", last("BeaconCheckin").get("data[BeaconCheckin][1][beacon_id]"));

        // numbers no campaign has; a campaign's numbers in the exclusive region; the exclusive beacon's numbers in the campaign region
        int before = BackendServer.getCheckins().size();
        phone.run("beacon " + CampaignTest.CAMPAIGN_UUID + " 9 9 AA:BB:CC:DD:EE:09 80 -4");
        phone.run("beacon " + ExclusiveContentTest.EXCLUSIVE_UUID + " 1 2 AA:BB:CC:DD:EE:02 80 -4");
        phone.run("beacon " + CampaignTest.CAMPAIGN_UUID + " 2 5 AA:BB:CC:DD:EE:03 80 -4");
        // None of the three sightings adds a post: region, major and minor must all match one
        // campaign.
        assertEquals(before, BackendServer.getCheckins().size());

        // a campaign stop push: no check-in; a start push: check-ins again
        phone.run("push Giveaway_over {\"t\":\"5\"}");
        // The same beacon is seen after the stop push and after the start push, so only the pushes
        // differ.
        phone.run("beacon " + CampaignTest.CAMPAIGN_UUID + " 1 2 AA:BB:CC:DD:EE:02 80 -4");
        assertEquals(before, BackendServer.getCheckins().size());
        phone.run("push Giveaway_on {\"t\":\"4\"}");
        phone.run("beacon " + CampaignTest.CAMPAIGN_UUID + " 1 2 AA:BB:CC:DD:EE:02 80 -4");
        // 202 at index 0, and the only entry this time: one campaign's beacon matches.
        assertEquals("202", last("BeaconCheckin").get("data[BeaconCheckin][0][beacon_id]"));
    }

    /**
     * The latest post of the given kind, since later posts overwrite earlier ones; null when there
     * is none.
     */
    private static Map<String, String> last(String kind) {
        Map<String, String> found = null;
        for (Map<String, String> post : BackendServer.getCheckins()) {
            found = kind.equals(post.get("kind")) ? post : found;
        }
        return found;
    }
}
