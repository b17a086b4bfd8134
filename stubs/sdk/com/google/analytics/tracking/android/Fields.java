// Stand-in for Google Analytics v3 Fields: the hit parameter names the app sets.
package com.google.analytics.tracking.android;

public class Fields {
	public static final String SCREEN_NAME = "&cd";
	public static final String HIT_TYPE = "&t";

	public static String customDimension(int index) {
		return "&cd" + index;
	}
}
