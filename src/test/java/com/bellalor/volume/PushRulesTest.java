package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** What pushes and starts rest on: a push without a type, drawer art the server dropped, the registration per app version. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    @Test
    public void aPushWithoutATypeDroppedDrawerArtAndTheRegistrationPerAppVersion() {
        Phone phone = Sections.start();
        // The first start must ask for a registration exactly once; the reinstalls below count on
        // from this 1.
        assertTrue(phone.waitFor(() -> GoogleCloudMessaging.getRegistrationsAsked() == 1, 10000));
        // The same file name SkinTest reads; the art screen writes it before it finishes.
        File art = new File(RuntimeEnvironment.getApplication().getFilesDir(), "menu_header_image.png");
        assertTrue(phone.waitFor(() -> phone.trace().contains("finish AssetUpdateActivity"), 10000));
        assertTrue(art.exists());

        // a push without a type opens the notifications without a group
        phone.push("Hello from the band", "{\"tid\":55}");
        assertEquals(Arrays.asList("Hello from the band"), PushTest.notifications());
        phone.openNotification("");
        assertTrue(phone.texts().contains("No notifications."));
        // A push without "t" must not fetch any notification group; the count covers every request
        // since the data was loaded.
        assertEquals(0, Sections.count("NotificationGroups"));

        // the server no longer has drawer art: a start after the app info kept (2 minutes) deletes the stored one,
        // and the drawer shows the bundled icon
        BackendServer.start("stubs/host/data/no-art.json");
        // The wait must pass the 2 minutes, or the restart reuses the kept app info and the stored
        // art stays.
        phone.waitMs(2 * 60 * 1000);
        phone.restart();
        phone.tap("Close");
        assertFalse(art.exists());
        assertEquals(SkinTest.bitmap(R.drawable.hdicon).getWidth(), SkinTest.drawerHeader(phone).getWidth());

        // the registration stored for this version is kept; a new version registers again
        phone.reinstall(20);
        // The stored registration is for version 20, so a reinstall at 20 must not ask again
        // within 2 seconds.
        assertFalse(phone.waitFor(() -> GoogleCloudMessaging.getRegistrationsAsked() > 1, 2000));
        phone.reinstall(21);
        // Only a new version, 21, asks again, which brings the count to 2.
        assertTrue(phone.waitFor(() -> GoogleCloudMessaging.getRegistrationsAsked() == 2, 10000));
    }
}
