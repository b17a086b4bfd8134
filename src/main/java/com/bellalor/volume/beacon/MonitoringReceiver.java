/*
 * Receives broadcasts and only logs each one at error level, without reading the intent or acting
 * on it.
 */
package com.bellalor.volume.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MonitoringReceiver extends BroadcastReceiver {

    public static final String TAG = "MonitoringReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive called");
    }
}
