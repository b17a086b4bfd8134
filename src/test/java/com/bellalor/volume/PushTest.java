package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.EventDetailsActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.NewsDetailsActivity;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Pushes while the app runs: the registration, the notifications posted and the screen each opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The texts of the notifications posted now. */
    static List<String> notifications() {
        List<String> texts = new ArrayList<String>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // Each text is read from the notification's EXTRA_TEXT extra. String.valueOf turns a
            // missing text into "null" rather than failing.
            texts.add(String.valueOf(posted.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /** Whether the analytics stand-in holds an event of this category and action. */
    static boolean tracked(String category, String action) {
        for (Map<String, String> hit : Tracker.getHits()) {
            // &ec and &ea are the event category and event action keys of a hit. The first match
            // returns true, and no match returns false.
            if (category.equals(hit.get("&ec")) && action.equals(hit.get("&ea"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRegistrationIsKeptAndEachPushPostsItsNotificationAndOpensItsScreen() {
        Phone phone = new Phone();
        phone.launch();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The launch stores app version 20 together with a non-empty registration id.
        assertEquals(20, prefs.getInt("appVersion", 0));
        assertFalse(prefs.getString("registration_id", "").isEmpty());
        // A registration broadcast with a new id is sent to the app's package. Once the app
        // settles, the server's fan record holds that id as push_uuid.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName()).putExtra("registration_id", "refreshed-id"));
        phone.settle();
        assertEquals("refreshed-id", AccountsTest.fan().get("push_uuid"));

        // opened on the first-run setup, after the art screen closed under it: the screens over the main one close
        assertTrue(phone.waitFor(() -> phone.trace().contains("finish AssetUpdateActivity"), 10000));
        phone.push("A message for you", "{\"t\":3,\"tid\":77}");
        assertEquals(Arrays.asList("A message for you"), notifications());
        phone.openNotification("");
        assertTrue(phone.top() instanceof MainActivity);
        // The screens above the main one are closed, and no second main screen is started.
        assertEquals(1, Collections.frequency(phone.trace(), "start MainActivity"));
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Thanks for coming!", "Message")));

        phone.push("New songs and shows", "{\"t\":1,\"tid\":55,\"s\":1}");
        phone.openNotification("");
        assertTrue(phone.texts().containsAll(Arrays.asList("First tour news", "Added to videos", "Added a new show!", "Added to songs")));
        // Each row is a text to tap and the screen class that tap opens. Back returns to the group
        // list for the next row.
        Object[][] rows = { { "Official video: Paper Boats", BrowserActivity.class }, { "Harbor Hall", EventDetailsActivity.class },
                { "Paper Boats", AlbumDetailsActivity.class }, { "First tour news", NewsDetailsActivity.class } };
        for (Object[] row : rows) {
            phone.tap((String) row[0]);
            assertEquals(row[1], phone.top().getClass());
            phone.back();
        }
        // Opening a news push logs an event whose action ends in the push's tid.
        assertTrue(tracked("notification", "news_push_opened_55"));

        phone.push("Signed vinyl, 100 only", "{\"t\":6,\"tid\":41,\"bt\":\"Buy it\"}");
        // The offer push is tracked when it arrives, before its notification is opened. The open
        // is then logged with a button action.
        assertTrue(tracked("purchase_offer", "push_received_41"));
        phone.openNotification("");
        assertTrue(phone.top() instanceof PurchaseOfferActivity);
        assertTrue(tracked("notification", "offer_push_opened_button_41"));
    }
}
