/*
 * Checks the first-run setup on a fresh Phone: the launch shows the welcome text with Skip, the
 * arrow button then brings SetupActivity up on its accounts page, and a swipe ends it.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The first-run setup pager: welcome, accounts, and the blank last page that ends it. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void firstRunSetupGoesFromWelcomeToAccountsAndEndsOnItsBlankPage() {
        Phone phone = new Phone();
        phone.launch();
        assertTrue(phone.texts().containsAll(Arrays.asList("Welcome to The Band", "Skip")));
        phone.back();
        phone.tap("#setup_activity_arrow_button");
        assertTrue(phone.top() instanceof SetupActivity);
        assertTrue(phone.texts().contains("Connect an account to enter giveaways"));
        // The swipe moves past the accounts page, and only a finish of SetupActivity in the trace
        // counts as the end of setup.
        phone.swipe();
        assertTrue(phone.trace().contains("finish SetupActivity"));
    }
}
