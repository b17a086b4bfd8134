/*
 * Launches with the app info in forced.json and checks that setup hides Skip and the page arrow,
 * and keeps its last page from finishing, until an account is connected.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App info forcing an account connection: setup offers no way on until one account is connected. */
@RunWith(RobolectricTestRunner.class)
public class ForcedSetupTest {

    @Test
    public void skipArrowAndTheLastPageWaitForAConnectedAccount() {
        Phone phone = new Phone("stubs/host/data/forced.json");
        phone.launch();
        assertFalse(phone.texts().contains("Skip"));
        phone.swipe();
        View arrow = phone.top().findViewById(R.id.setup_activity_arrow_button);
        // Not visible covers both invisible and gone.
        assertNotEquals(View.VISIBLE, arrow.getVisibility());
        phone.swipe();
        // A swipe past the earlier page still leaves setup on top, so there is no way out before
        // an account is connected.
        assertTrue(phone.top() instanceof SetupActivity);
        assertFalse(phone.texts().contains("Skip"));

        AccountsTest.run(phone, "facebook 100200300 Fay Fan", "tap Connect your Facebook");
        assertTrue(phone.texts().contains("Fay Fan"));
        assertEquals("100200300", AccountsTest.fan().get("facebook_handle"));
        // The arrow is the view looked up earlier, so the same view must turn visible once
        // Facebook is connected.
        assertEquals(View.VISIBLE, arrow.getVisibility());
        phone.swipe();
        assertTrue(phone.trace().contains("finish SetupActivity"));
    }
}
