/*
 * Checks a held tweet row's buttons. Retweet first asks to connect Twitter, then retweets once and
 * refuses a second time. Reply prefills the author's handle. The analytics label recorded by
 * Tracker then tells a reply apart from a plain Compose tweet. TwitterStandIn holds the retweets
 * and statuses that were sent.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.Phone;
import com.bellalor.host.TwitterStandIn;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A held tweet row's retweet and reply, and a reply told from a tweet by the compose result. */
@RunWith(RobolectricTestRunner.class)
public class TweetActionsTest {

    @Test
    public void aRowRetweetsOnceAndRepliesToItsAuthor() {
        Phone phone = SocialFeedsTest.openSocial();
        // the second row, whose buttons lie below the first row's
        phone.hold("Got my tickets for Harbor Hall!");
        phone.tap("#social_retweet_button");
        phone.tap("Authorize app");
        // the connect does not retweet by itself
        assertEquals(Collections.emptyList(), TwitterStandIn.getRetweets());
        phone.tap("#social_retweet_button");
        // A single id, that of the held row's tweet, shows the second tap retweeted exactly once.
        assertEquals(Arrays.asList(1870000000000011000L), TwitterStandIn.getRetweets());
        assertEquals("Retweeted", ShadowToast.getTextOfLatestToast());
        phone.tap("#social_retweet_button");
        assertEquals("You have already retweeted this Tweet.", ShadowToast.getTextOfLatestToast());

        phone.tap("#social_reply_button");
        // The reply screen starts with the author's handle and a space, so the typed text follows
        // it.
        assertTrue(phone.texts().contains("@boatsong "));
        phone.type("same here");
        phone.tap("Post");
        assertEquals("@boatsong same here", lastStatus().optString("text"));
        assertEquals("replied", lastTwitterLabel());

        // Compose after a reply must not keep the reply's handle; its text starts with the band's
        // handle instead.
        phone.tap("Compose");
        phone.type("hello");
        phone.tap("Post");
        assertEquals("@theband hello", lastStatus().optString("text"));
        assertEquals("tweeted", lastTwitterLabel());
    }

    /**
     * The status TwitterStandIn recorded last; it throws when none has been posted.
     */
    private static JSONObject lastStatus() {
        List<JSONObject> statuses = TwitterStandIn.getStatuses();
        return statuses.get(statuses.size() - 1);
    }

    /**
     * Walks every hit and keeps the label of the last one whose event action is twitter, so the
     * result is null when there is none.
     */
    private static String lastTwitterLabel() {
        String label = null;
        for (Map<String, String> hit : Tracker.getHits()) {
            label = "twitter".equals(hit.get("&ea")) ? hit.get("&el") : label;
        }
        return label;
    }
}
