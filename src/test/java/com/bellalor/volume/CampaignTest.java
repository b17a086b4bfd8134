/*
 * Launches the app fresh and skips the first-run page, then checks that the campaign screen comes
 * up first, that its participation line follows the Bluetooth adapter once the Bluetooth row turns
 * it on, and that the drawer then holds the giveaway item.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.CampaignInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The campaign from the backend: its screen at start, with its participation state from Bluetooth, and its drawer item. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    static final String CAMPAIGN_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    @Test
    public void theCampaignScreenShowsAtStartAndItsBluetoothRowTurnsBluetoothOn() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("Skip");
        assertTrue(phone.top() instanceof CampaignInfoActivity);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Harbor Hall - The Band", "You're not taking part")));
        // The status text is checked after the adapter and on the same screen: it reads as taking
        // part only once Bluetooth is enabled.
        phone.tap("Bluetooth");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(phone.texts().contains("You're taking part"));
        AccountsTest.run(phone, "tap Close", "drawer");
        assertTrue(phone.texts().contains("Giveaway"));
    }
}
