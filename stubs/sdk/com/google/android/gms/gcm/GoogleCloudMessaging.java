// Stand-in for Google Play services' GoogleCloudMessaging (GCM): registration hands out a generated
// id, kept for this app and sender set so a repeat registration gets the same one, and counts the
// registrations asked for. Pushes reach the app as the host's broadcast of
// com.google.android.c2dm.intent.RECEIVE.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GoogleCloudMessaging {
	private static final Map<String, String> REGISTRATIONS = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int _registrationsAsked;

	private final String _packageName;

	private GoogleCloudMessaging(Context context) {
		_packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** Host entry point: how many registrations the apps on this phone have asked for. */
	public static int getRegistrationsAsked() {
		synchronized (REGISTRATIONS) {
			return _registrationsAsked;
		}
	}

	/**
	 * This stub answers at once; the real call blocks on the network and fails on the main thread.
	 */
	public String register(String... senderIds) throws IOException {
		String key = _packageName + Arrays.toString(senderIds);
		synchronized (REGISTRATIONS) {
			_registrationsAsked++;
			String id = REGISTRATIONS.get(key);
			if (id == null) {
				byte[] bytes = new byte[48];
				RANDOM.nextBytes(bytes);
				id = android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
				REGISTRATIONS.put(key, id);
			}
			return id;
		}
	}
}
