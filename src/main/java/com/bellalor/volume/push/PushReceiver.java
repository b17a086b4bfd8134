/*
 * Reacts to three broadcast actions: an incoming GCM push, a tap on one of the app's own
 * notifications, and a GCM registration. Push extras arrive as one JSON string. They are copied
 * into a Bundle and handed to SoftHardPushNotificationBuilder, whose Notification is posted under
 * an id taken from the clock. A tap either forwards the push fields to the running MainActivity or
 * starts SplashActivity with them, and then logs analytics for offer and prize pushes. A changed
 * registration id is stored and sent to the server through DataManager.
 */
package com.bellalor.volume.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.SplashActivity;
import com.bellalor.volume.enums.PushType;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;

import java.util.Date;

import org.json.JSONObject;

/**
 * Handles pushes, push registrations and callback broadcasts from notifications
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Push received
        if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {

            SoftHardPushNotificationBuilder builder = new SoftHardPushNotificationBuilder();
            NotificationManager notificationManager = (NotificationManager) VolumeApplication.APPLICATION.getSystemService(Context.NOTIFICATION_SERVICE);

            String tmpStr;
            long _time = (new Date()).getTime();
            int msgId;
            tmpStr = String.valueOf(_time);
            // The notification id is the last five digits of the millisecond clock, so it lies in
            // 0 to 99999. For example, a clock ending in ...98765 gives id 98765. Pushes whose
            // clock values share those five digits, such as two in the same millisecond or exactly
            // 100 seconds apart, get the same id, and the later one replaces the earlier.
            String last4Str = tmpStr.substring(tmpStr.length() - 5);
            msgId = Integer.valueOf(last4Str);
            String extrasString = intent.getStringExtra("extra");
            try {
                // Only the four known keys are copied. t, tid and s must hold integers and bt a
                // string. Otherwise getInt or getString throws, and the whole push is dropped with
                // only a log line.
                JSONObject extrasObject = new JSONObject(extrasString);
                Bundle extras = new Bundle();
                if (extrasObject.has("t"))
                    extras.putInt("t", extrasObject.getInt("t"));
                if (extrasObject.has("tid"))
                    extras.putInt("tid", extrasObject.getInt("tid"));
                if (extrasObject.has("s"))
                    extras.putInt("s", extrasObject.getInt("s"));
                if (extrasObject.has("bt"))
                    extras.putString("bt", extrasObject.getString("bt"));

                // The alert text becomes the notification body, and the builder chooses where a
                // tap leads from the copied extras.
                notificationManager.notify(msgId,
                        builder.buildNotification(intent.getStringExtra("alert"), extras));
            } catch (Exception e) {
                Log.e(TAG, "Malformed extras in push");
            }

            // Push has been opened
        } else if (action.equals("volu.me.push.notification.OPENED")) {

            // These are the string extras written by the builder's broadcast intent, so t and tid
            // hold decimal numbers as text.
            String notification_group_id = intent.getStringExtra("notification_group_id");
            String pushType = intent.getStringExtra("t");
            String pushObjectTypeId = intent.getStringExtra("tid");
            String text = intent.getStringExtra("alert");

            // With the main screen alive the push is handled in place. Otherwise the app is
            // started through the splash screen, which receives the same fields.
            MainActivity mainActivity = VolumeApplication.getMainActivity();
            if (mainActivity != null) {
                mainActivity.onNotificationOpened(text, notification_group_id, pushType, pushObjectTypeId);

            } else {
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.setClass(VolumeApplication.APPLICATION, SplashActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (notification_group_id != null)
                    launchIntent.putExtra("notification_group_id", notification_group_id);
                if (pushType != null)
                    launchIntent.putExtra("t", pushType);
                if (pushObjectTypeId != null)
                    launchIntent.putExtra("tid", pushObjectTypeId);
                // Unlike the three fields above, alert is added even when it is null.
                launchIntent.putExtra("alert", text);

                VolumeApplication.APPLICATION.startActivity(launchIntent);
            }

            // pushObjectTypeId must parse as an integer for these analytics calls, or parseInt
            // throws inside the receiver.
            if (pushType != null && pushType.equals(PushType.PURCHASE_OFFER.getType())) {
                AppSettingsManager appSettingsManager = AppSettingsManager.getInstance();
                appSettingsManager.loadSettingsFromSharedPreferences();
                AnalyticsManager.getInstance().send("purchase_offer", "push_opened", text, appSettingsManager.getFanId(), Integer.parseInt(pushObjectTypeId));
                AnalyticsManager.getInstance().send("notification", "offer_push_opened", text, appSettingsManager.getFanId(), Integer.parseInt(pushObjectTypeId));
            } else if (pushType != null && pushType.equals(PushType.PRIZE.getType())) {
                AppSettingsManager appSettingsManager = AppSettingsManager.getInstance();
                appSettingsManager.loadSettingsFromSharedPreferences();
                AnalyticsManager.getInstance().send("campaign", "push_opened", text, appSettingsManager.getFanId(), Integer.parseInt(pushObjectTypeId));
                AnalyticsManager.getInstance().send("notification", "prize_push_opened", text, appSettingsManager.getFanId(), Integer.parseInt(pushObjectTypeId));
            }
            // GCM handshake
        } else if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {

            // A registration id is only replaced when one is already stored and the new one
            // differs. If none is stored, or the ids are equal, nothing is saved or posted.
            AppSettingsManager appSettingsManager = AppSettingsManager.getInstance();
            String storedRegistrationId = appSettingsManager.getPushUUID();

            //get new reg id
            String newRegistrationId = intent.getStringExtra("registration_id");

            //if it is a different reg. id compared to what is logged locally,
            //post an update to server
            if (storedRegistrationId != null) {
                if (!storedRegistrationId.equals(newRegistrationId)) {
                    appSettingsManager.setPushUUID(newRegistrationId);
                    DataManager.getInstance().postFanUpdate();
                }
            }
        }
    }
}
