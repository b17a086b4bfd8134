/*
 * Walks the accounts screen through its input checks, a selfie and all four connections, then
 * restarts the app and checks the fan record the backend holds. The popups must reject an empty
 * field, a lone plus sign and an address without a dot, each with a toast and without writing the
 * name. The selfie must land in external storage and replace the placeholder on both logos. After
 * the restart the splash must hand over to the main screen, and a fan update must carry every
 * connected account.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ImageView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.InputPopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The email and phone input checks; a selfie on both pictures; with all four accounts connected, the
 * fan update after a restart, when each connector's silent reconnect counts towards the splash's
 * routing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedAccountsTest {

    @Test
    public void inputChecksSelfieAndTheFanUpdateOfAllFourAccountsAfterARestart() {
        Phone phone = AccountsTest.accounts();
        AccountsTest.run(phone, "tap Connect your phone", "tap Submit");
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        // With the name filled, the lone plus sign is what fails, so the popup stays on top and no
        // name reaches the fan record.
        AccountsTest.run(phone, "type Jo Fan", "tap [ ]", "type +", "tap Submit");
        assertEquals("Please enter a valid phone number.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof InputPopupActivity);
        assertFalse(AccountsTest.fan().containsKey("given_real_name"));
        AccountsTest.run(phone, "type 14155550123", "tap Submit");
        assertEquals("Jo Fan", AccountsTest.fan().get("given_real_name"));
        AccountsTest.run(phone, "tap Connect your email", "type Jane Fan", "tap [ ]", "type jane@example", "tap Submit");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountsTest.fan().containsKey("email_address"));
        AccountsTest.run(phone, "type .com", "tap Submit");

        ImageView email = (ImageView) phone.top().findViewById(R.id.accounts_email_logo);
        ImageView number = (ImageView) phone.top().findViewById(R.id.accounts_phone_logo);
        // The phone logo's constant state before the selfie stands for the placeholder picture,
        // and both logos must differ from it afterwards.
        Object noPicture = number.getDrawable().getConstantState();
        AccountsTest.run(phone, "tap #accounts_phone_logo", "tap #selfie_take_picture_button");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "profile.png").exists());
        assertNotEquals(noPicture, email.getDrawable().getConstantState());
        assertNotEquals(noPicture, number.getDrawable().getConstantState());

        AccountsTest.run(phone, "tap Connect your Twitter", "tap Authorize app", "facebook 100200300 Fay Fan", "tap Connect your Facebook");
        String facebookToken = AccountsTest.fan().get("facebook_access_token");
        // Requests are counted before the restart so that only a fan update sent after it
        // satisfies the check below.
        int before = BackendServer.getRequests().size();
        phone.restart();
        List<String> trace = phone.trace();
        // Only the trace after the last splash start counts, so the main screen has to follow the
        // restart's own splash.
        assertTrue(trace.subList(trace.lastIndexOf("start SplashActivity"), trace.size()).contains("start MainActivity"));
        assertFalse(Sections.requests(before, "POST /mapi/Fans/update.json").isEmpty());
        String[] fields = { "email_address=jane@example.com", "given_real_name=Jane Fan", "twitter_handle=phoneowner", "twitter_real_name=Phone Owner",
                "twitter_user_id=2001001", "facebook_handle=100200300", "facebook_real_name=Fay Fan" };
        for (String field : fields) {
            String[] nameAndValue = field.split("=");
            assertEquals(field, nameAndValue[1], AccountsTest.fan().get(nameAndValue[0]));
        }
        // The Twitter token is matched only by its shape: the user id, a dash, then two
        // word-character parts joined by a double bar.
        assertTrue(AccountsTest.fan().get("twitter_access_token").matches("2001001-\\w+\\|\\|\\w+"));
        assertEquals(facebookToken, AccountsTest.fan().get("facebook_access_token"));
    }
}
