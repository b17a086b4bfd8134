package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.host.Phone;
import com.bellalor.volume.services.StreamingAudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key on the main screen opens the drawer, then asks to exit; yes closes the app and its player. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void backOpensTheDrawerThenExitFinishesAndStopsThePlayer() {
        // no campaign data: with a campaign, back moves the app to the background instead
        Phone phone = Sections.start("stubs/host/data/no-campaigns.json");
        // The main screen is kept so the drawer's state is always read from the same screen.
        Activity main = phone.top();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Choosing News closes the drawer, so the first back has a drawer to open.
        phone.tap("News");
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        phone.back();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // A second back, with the drawer open, asks to exit instead.
        phone.back();
        assertTrue(phone.texts().contains("Are you sure you want to exit?"));
        phone.tap("Yes");
        assertTrue(phone.trace().contains("finish MainActivity"));
        // Exiting also stops the streaming player service.
        assertEquals(StreamingAudioService.class.getName(),
                shadowOf(VolumeApplication.APPLICATION).getNextStoppedService().getComponent().getClassName());
    }
}
