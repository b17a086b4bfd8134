/*
 * Turns a push's text and integer extras into an Android Notification, or acts on the push
 * directly. Campaign start and stop pushes never produce a notification: they go straight to
 * MainActivity or, for a start, launch SplashActivity, and null is returned. Other pushes are
 * logged to analytics as received, and then getNotification builds the notification. Purchase
 * offers on KitKat or later get an action button that opens an activity, while every other push
 * routes its tap back to PushReceiver as an OPENED broadcast.
 */
package com.bellalor.volume.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.activities.SplashActivity;
import com.bellalor.volume.enums.PushType;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;

/**
 * Builds notifications
 */
public class SoftHardPushNotificationBuilder {

    public static final String TAG = "SoftHardPushNotificationBuilder";

    public Notification buildNotification(String message, Bundle extras) {
        // With no t extra, type stays empty and the campaign and analytics blocks are skipped.
        String type = "";

        if (extras.containsKey("t")) {
            // t was stored as an int, so it is compared as its decimal string; for example, 3
            // becomes "3".
            type = String.valueOf(extras.getInt("t"));

            // If campaign, then just show the dialog directly
            if (type.equals(PushType.CAMPAIGN_START.getType()) || type.equals(PushType.CAMPAIGN_STOP.getType())) {
                MainActivity mainActivity = VolumeApplication.getMainActivity();
                // When the main screen is running it handles either campaign push at once.
                // Otherwise only a start launches the app and a stop is dropped. In every case no
                // notification is shown, so the caller gets null.
                if (mainActivity != null)
                    mainActivity.onNotificationOpened(message, null, type, null);
                else if (type.equals(PushType.CAMPAIGN_START.getType())) {
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.setClass(VolumeApplication.APPLICATION, SplashActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    launchIntent.putExtra("t", type);
                    launchIntent.putExtra("text", message);
                    launchIntent.putExtra("b", true);

                    VolumeApplication.APPLICATION.startActivity(launchIntent);
                }
                return null;
            }

            AppSettingsManager _appSettingsManager = AppSettingsManager.getInstance();
            _appSettingsManager.loadSettingsFromSharedPreferences();
            // A missing tid is sent as 0, the Bundle default for getInt.
            if (type.equalsIgnoreCase(PushType.PURCHASE_OFFER.getType()))
                AnalyticsManager.getInstance().send("purchase_offer", "push_received", message, _appSettingsManager.getFanId(), extras.getInt("tid"));
            else if (type.equalsIgnoreCase(PushType.PRIZE.getType()))
                AnalyticsManager.getInstance().send("campaign", "push_received", message, _appSettingsManager.getFanId(), extras.getInt("tid"));
            else if (type.equalsIgnoreCase(PushType.FAN_MESSAGE.getType()))
                AnalyticsManager.getInstance().send("notification", "fan_message_push_opened", message, _appSettingsManager.getFanId(), extras.getInt("tid"));
        }

        // The button label is bt from the push when present, else the localized buy-now string.
        // For other types, or below KitKat, button is null, which selects the broadcast path in
        // getNotification.
        if (type.equalsIgnoreCase(PushType.PURCHASE_OFFER.getType()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (extras.containsKey("bt"))
                return getNotification(message, extras.getString("bt"), extras);
            else
                return getNotification(message, VolumeApplication.APPLICATION.getResources().getString(R.string.str_buy_now), extras);
        } else
            return getNotification(message, null, extras);
    }

    /**
     * button doubles as a switch. Non-null means an activity intent plus an action button; null
     * means a broadcast intent back to PushReceiver with the OPENED action.
     */
    private Notification getNotification(String message, String button, Bundle extras) {

        Intent intent;
        if (button != null) {
            MainActivity mainActivity = VolumeApplication.getMainActivity();
            if (mainActivity != null)
                intent = new Intent(VolumeApplication.APPLICATION, MainActivity.class);
            else
                intent = new Intent(VolumeApplication.APPLICATION, SplashActivity.class);
        } else {
            intent = new Intent(VolumeApplication.APPLICATION, PushReceiver.class);
            intent.setAction("volu.me.push.notification.OPENED");
        }

        // Each value is written under two key pairs as decimal strings, and PushReceiver reads t
        // and tid. Absent ints are written as "0".
        intent.putExtra("type", String.valueOf(extras.getInt("t")));
        intent.putExtra("id", String.valueOf(extras.getInt("tid")));
        intent.putExtra("t", String.valueOf(extras.getInt("t")));
        intent.putExtra("tid", String.valueOf(extras.getInt("tid")));

        // The button label travels in the opened activity's intent under text.
        if (button != null)
            intent.putExtra("text", button);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(VolumeApplication.APPLICATION);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(VolumeApplication.APPLICATION.getResources().getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);

        // Sound and vibration are added whenever s is present, whatever its value. The pattern
        // waits one second, then buzzes twice for one second with a one-second gap.
        if (extras.containsKey("s")) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }

        // The millisecond clock is cast to int, which keeps its low 32 bits, so the code may be
        // negative.
        int requestCode = (int) System.currentTimeMillis();
        if (button != null) {
            // A request code taken from the current time gives each notification its own
            // PendingIntent, so older notifications keep their own extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(VolumeApplication.APPLICATION, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.offers, button, resultPendingIntent);
        }

        // A tap on the body opens what the button opens; without a button it is the broadcast.
        PendingIntent resultPendingIntent = button != null ? PendingIntent.getActivity(VolumeApplication.APPLICATION, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getBroadcast(VolumeApplication.APPLICATION, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The body tap uses the same request code and intent as the button action, so with a
        // button both resolve to one PendingIntent.
        mBuilder.setContentIntent(resultPendingIntent);

        return mBuilder.build();
    }
}
