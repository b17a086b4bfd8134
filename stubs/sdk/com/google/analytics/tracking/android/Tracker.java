// Stand-in for Google Analytics v3 Tracker: set() is sticky and applies to every later hit; send()
// keeps each hit here (nothing is sent anywhere), where the host reads them with getHits.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private static final List<Map<String, String>> HITS = new ArrayList<Map<String, String>>();

	private final Map<String, String> _fields = new HashMap<String, String>();

	public synchronized void set(String key, String value) {
		if (value == null) {
			_fields.remove(key);
		} else {
			_fields.put(key, value);
		}
	}

	public synchronized String get(String key) {
		return _fields.get(key);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(_fields);
		hit.putAll(params);
		synchronized (HITS) {
			HITS.add(hit);
		}
	}

	/** Host entry point: every hit sent so far, oldest first. */
	public static List<Map<String, String>> getHits() {
		synchronized (HITS) {
			return new ArrayList<Map<String, String>>(HITS);
		}
	}
}
