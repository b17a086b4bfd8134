// Stand-in for Google Play services' GooglePlayServicesUtil: the phone's Play services (this
// stand-in set) are always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Any answer but SUCCESS would be one the user can resolve; this stand-in only answers SUCCESS. */
	public static boolean isUserRecoverableError(int resultCode) {
		return resultCode != ConnectionResult.SUCCESS;
	}
}
