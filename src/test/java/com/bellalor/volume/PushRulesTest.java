package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.SplashActivity;
import com.bellalor.volume.dynamicassets.MenuHeaderImage;
import com.bellalor.volume.managers.AssetManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.objects.AndroidInfo;
import com.bellalor.volume.push.SoftHardPushNotificationBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The rules under pushes, the registration, the drawer art and the skin, without the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private final Application _app = RuntimeEnvironment.getApplication();

    private static Notification build(String message, int type, String button) {
        Bundle extras = new Bundle();
        extras.putInt("t", type);
        extras.putInt("tid", 41);
        if (button != null) {
            extras.putString("bt", button);
        }
        return new SoftHardPushNotificationBuilder().buildNotification(message, extras);
    }

    @Test
    public void eachPushTypeCarriesItsExtras() {
        Notification content = build("New songs", 1, null);
        Intent open = shadowOf(content.contentIntent).getSavedIntent();
        assertTrue(shadowOf(content.contentIntent).isBroadcast());
        assertEquals("volu.me.push.notification.OPENED", open.getAction());
        assertEquals(Arrays.asList("1", "41", "1", "41"), Arrays.asList(open.getStringExtra("t"), open.getStringExtra("tid"), open.getStringExtra("type"), open.getStringExtra("id")));
        assertNull(content.actions);
        assertEquals("0", shadowOf(new SoftHardPushNotificationBuilder().buildNotification("No type", new Bundle()).contentIntent).getSavedIntent().getStringExtra("t"));

        // an offer's button and body open the app (not running: the splash screen) at the offer
        Notification offer = build("Signed vinyl", 6, null);
        assertEquals("Buy now", offer.actions[0].title.toString());
        Intent buy = shadowOf(offer.actions[0].actionIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(Arrays.asList("6", "41", "Buy now"), Arrays.asList(buy.getStringExtra("type"), buy.getStringExtra("id"), buy.getStringExtra("text")));
        assertTrue(shadowOf(offer.contentIntent).isActivity());
        assertEquals("Buy it", build("Signed vinyl", 6, "Buy it").actions[0].title.toString());

        // campaign pushes build no notification; only a start starts the app, in the background
        assertNull(build("Over", 5, null));
        assertNull(shadowOf(_app).getNextStartedActivity());
        assertNull(build("On", 4, null));
        Intent start = shadowOf(_app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("b", false));
    }

    @Test
    public void theStoredRegistrationIsKeptForThisAppVersionAndMadeAgainForANewOne() {
        Phone phone = new Phone();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_app);
        assertTrue(phone.waitFor(() -> prefs.getInt("appVersion", 0) == 20, 10000));
        String registered = prefs.getString("registration_id", "");
        prefs.edit().putString("registration_id", "kept-id").commit();
        _app.onCreate();
        assertFalse(phone.waitFor(() -> !"kept-id".equals(prefs.getString("registration_id", "")), 1000));

        // an update of the app: the id stored by the version before is dropped
        PackageInfo info = shadowOf(_app.getPackageManager()).getInternalMutablePackageInfo(_app.getPackageName());
        info.versionCode = 21;
        _app.onCreate();
        assertTrue(phone.waitFor(() -> prefs.getInt("appVersion", 0) == 21, 10000));
        assertEquals(registered, prefs.getString("registration_id", ""));
    }

    @Test
    public void drawerArtIsDownloadedWhenTheServersIsNewerAndDeletedWhenThereIsNone() throws Exception {
        long created = 1735689600L;
        MenuHeaderImage header = new MenuHeaderImage(new AndroidInfo(new JSONObject()
                .put("menu_header_image", "https://app.service.example/img/menu_header.png").put("menu_header_creation_time", created)));
        File stored = new File(header.getAssetPath());
        assertTrue(header.canUpdate());
        assertTrue(stored.createNewFile() && stored.setLastModified(created * 1000 - 1000));
        assertTrue(header.canUpdate());
        stored.setLastModified(created * 1000);
        assertFalse(header.canUpdate());

        AssetManager.getInstance().initialize(new AndroidInfo(new JSONObject().put("menu_header_image", "null").put("menu_footer_image", "null")));
        assertFalse(stored.exists());
        assertFalse(AssetManager.getInstance().hasPendingUpdates());
    }

    @Test
    public void theSkinTakesEachColourFromItsAppInfoField() throws Exception {
        SkinManager skin = SkinManager.getInstance();
        assertEquals(_app.getResources().getColor(R.color.gradient_top_colour), skin.getTitleBarColour());
        assertEquals(_app.getResources().getColor(R.color.primary_font_colour), skin.getMenuTextColor());

        String[] fields = { "gradient_top_colour", "title_colour", "header_font_colour", "background_colour", "primary_font_colour", "link_colour" };
        JSONObject appInfo = new JSONObject();
        for (int i = 0; i < fields.length; i++) {
            appInfo.put(fields[i], "#8" + i + "10203" + i);
        }
        skin.setValuesFromAppInfo(new AppInfoModel(new JSONObject().put("AppInfo", appInfo)));
        int[] shown = { skin.getTitleBarColour(), skin.getTitleBarTextColour(), skin.getMenuTextColor(), skin.getBackgroundColor(), skin.getPrimaryFontColor(), skin.getLinkTextColor() };
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], Color.parseColor("#8" + i + "10203" + i), shown[i]);
        }
    }
}
