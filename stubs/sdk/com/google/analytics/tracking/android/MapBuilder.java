// Stand-in for Google Analytics v3 MapBuilder: builds the parameter map of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> _map = new HashMap<String, String>();

	/**
	 * Private here, unlike Google Analytics v3, where MapBuilder.set is public.
	 */
	private MapBuilder set(String key, String value) {
		if (value != null) {
			_map.put(key, value);
		}
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set(Fields.HIT_TYPE, "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(_map);
	}
}
