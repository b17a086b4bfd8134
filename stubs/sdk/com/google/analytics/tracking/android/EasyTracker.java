// Stand-in for Google Analytics v3 EasyTracker: the app's one tracker; a started activity sends a
// screen (appview) hit named after the activity, as automatic activity tracking does.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker extends Tracker {
	private static EasyTracker _instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (_instance == null) {
			_instance = new EasyTracker();
		}
		return _instance;
	}

	public void activityStart(Activity activity) {
		set(Fields.SCREEN_NAME, activity.getClass().getCanonicalName());
		Map<String, String> hit = new HashMap<String, String>();
		hit.put(Fields.HIT_TYPE, "appview");
		send(hit);
	}

	/** When the stopped activity's screen is still the current one, later hits carry no screen name. */
	public synchronized void activityStop(Activity activity) {
		if (activity.getClass().getCanonicalName().equals(get(Fields.SCREEN_NAME))) {
			set(Fields.SCREEN_NAME, null);
		}
	}
}
