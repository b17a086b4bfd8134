/*
 * Callback that is handed the Estimote beacon seen for a campaign.
 */
package com.bellalor.volume.interfaces;

import com.estimote.sdk.Beacon;

public interface CampaignBeaconListener {
  public void onCampaignBeaconSeen(Beacon beacon);
}
