// The phone's notification manager (named in robolectric.properties): Robolectric's, which keeps
// whatever it is given, except that it refuses a null notification as the platform does (it throws).
package com.bellalor.host;

import android.app.Notification;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

@Implements(NotificationManager.class)
public class PhoneNotificationManager extends ShadowNotificationManager {

	@Implementation
	@Override
	protected void notify(String tag, int id, Notification notification) {
		if (notification == null) {
			throw new NullPointerException("notification");
		}
		super.notify(tag, id, notification);
	}
}
