package com.bellalor.volume;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsOnTheManifestsApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VolumeApplication);
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
