/*
 * Callback that is handed the Estimote beacon seen for exclusive content.
 */
package com.bellalor.volume.interfaces;

import com.estimote.sdk.Beacon;

public interface ExclusiveContentBeaconListener {
  void onExclusiveBeaconSeen(Beacon beacon);
}
