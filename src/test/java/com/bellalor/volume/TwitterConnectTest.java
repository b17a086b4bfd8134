/*
 * Follows Compose in the social section through the Twitter sign-in. Backing out returns to
 * MainActivity, and authorizing opens ComposeActivity with the band's handle prefilled. The
 * character counter turns negative and red past the limit, an empty post sends nothing, and a
 * typed post is recorded. A restart must then send the connected account to the backend's fan
 * record.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.host.TwitterStandIn;
import com.bellalor.volume.activities.ComposeActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.TwitterAuthBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Compose in the social section connects Twitter first, then tweets what is typed. */
@RunWith(RobolectricTestRunner.class)
public class TwitterConnectTest {

    @Test
    public void composeConnectsTwitterFirstPostsOnlyTextAndTheNextStartSendsTheAccount() {
        Phone phone = SocialFeedsTest.openSocial();
        phone.tap("Compose");
        assertTrue(phone.top() instanceof TwitterAuthBrowserActivity);
        assertTrue(phone.texts().contains("Signed in as @phoneowner"));
        // cancelling ends the attempt, so Compose asks again
        phone.back();
        assertTrue(phone.top() instanceof MainActivity);
        phone.tap("Compose");
        phone.tap("Authorize app");
        assertTrue(phone.top() instanceof ComposeActivity);
        // The counter shows 131 with the nine characters "@theband " already in the field; typing
        // 131 more below brings it to 0.
        assertTrue(phone.texts().containsAll(Arrays.asList("@theband ", "131")));

        TextView counter = (TextView) phone.top().findViewById(R.id.compose_character_count);
        // Builds 131 copies of 'a' from a zeroed char array, which reaches the limit exactly, so
        // the counter must read 0 and stay black.
        phone.type(new String(new char[131]).replace('\0', 'a'));
        assertEquals("0", counter.getText().toString());
        assertEquals(Color.BLACK, counter.getCurrentTextColor());
        phone.type("a");
        assertEquals("-1", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        ((EditText) phone.top().findViewById(R.id.compose_text_input)).setText("");
        phone.tap("Post");
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(0, TwitterStandIn.getStatuses().size());

        phone.tap("Compose");
        phone.type("see you at Harbor Hall");
        phone.tap("Post");
        assertEquals("Tweet sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TwitterStandIn.getStatuses().size());
        assertEquals("@theband see you at Harbor Hall", TwitterStandIn.getStatuses().get(0).optString("text"));

        phone.restart();
        // Takes the first fan in insertion order. BackendServer's Fans/update drops every field
        // but id and device_uuid before adding the posted ones, so these keys show what the
        // restart's update sent.
        Map<String, String> fan = BackendServer.getFans().values().iterator().next();
        assertEquals("phoneowner", fan.get("twitter_handle"));
        assertEquals("2001001", fan.get("twitter_user_id"));
        // The token must be the user id, a dash and a word, then two bars and another word.
        assertTrue(fan.get("twitter_access_token"), fan.get("twitter_access_token").matches("2001001-\\w+\\|\\|\\w+"));
    }
}
