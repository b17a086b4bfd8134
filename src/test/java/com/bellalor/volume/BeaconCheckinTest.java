package com.bellalor.volume;

import static org.junit.Assert.assertEquals;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.estimote.sdk.connection.BeaconConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A campaign beacon seen: the check-in, then the beacon's state reported and its power set as the server asks. */
@RunWith(RobolectricTestRunner.class)
public class BeaconCheckinTest {

    @Test
    public void aCampaignBeaconSeenChecksInAndReportsAndSetsTheBeacon() {
        Phone phone = new Phone();
        phone.launch();
        // The setup is skipped and Bluetooth turned on at the giveaway screen; beacons are seen
        // only after that.
        AccountsTest.run(phone, "tap Skip", "tap Bluetooth");
        // Major 1 and minor 1; the last two numbers come back as the battery level and broadcast
        // power.
        phone.run("beacon " + CampaignTest.CAMPAIGN_UUID + " 1 1 AA:BB:CC:DD:EE:01 80 -4");
        List<Map<String, String>> posts = BackendServer.getCheckins();
        // Exactly three posts, in this order: the check-in, the state report and the management
        // completion.
        assertEquals(3, posts.size());
        assertEquals("BeaconCheckin", posts.get(0).get("kind"));
        assertEquals("201", posts.get(0).get("data[BeaconCheckin][0][beacon_id]"));
        // the server asked for the beacon's state and for its power set to -12
        assertEquals("updateInformation", posts.get(1).get("kind"));
        assertEquals("80", posts.get(1).get("data[Beacon][last_battery_level]"));
        assertEquals("-4", posts.get(1).get("data[Beacon][last_broadcast_power]"));
        assertEquals("managementCompleted", posts.get(2).get("kind"));
        assertEquals("201", posts.get(2).get("beacon"));
        // The power is set on the beacon found by its address, not only reported to the server.
        assertEquals(-12, BeaconConnection.getBroadcastingPower("AA:BB:CC:DD:EE:01"));
    }
}
