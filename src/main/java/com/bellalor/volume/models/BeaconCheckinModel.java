/*
 * Parses a beacon check-in response into status flags, beacon identity fields, a pending broadcast
 * power and an interaction mode. Missing booleans default to false and missing ints to 0.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.enums.BeaconInteractionMode;

import org.json.JSONObject;

public class BeaconCheckinModel
{
	public static final String TAG = "BeaconCheckinModel";
	
	private boolean _success;
	public boolean success()
	{
		return _success;
	}
	
	private boolean _requiresUpdate;
	public boolean requiresUpdate()
	{
		return _requiresUpdate;
	}
	
	private boolean _requiresManagement;
	public boolean requiresManagement()
	{
		return _requiresManagement;
	}
	
	private int _beaconId;
	public int getBeaconId()
	{
		return _beaconId;
	}
	
	private int _campaignBeaconId;
	public int getCampaignBeaconId()
	{
		return _campaignBeaconId;
	}
	
	private String _beaconName;
	public String getBeaconName()
	{
		return _beaconName;
	}
	
	private int _major;
	public int getMajor()
	{
		return _major;
	}
	
	private int _minor;
	public int getMinor()
	{
		return _minor;
	}
	
	private int _pendingBroadcastPower;
	public int getPendingBroadcastPower()
	{
		return _pendingBroadcastPower;
	}
	
	private BeaconInteractionMode _interactionMode;
	public BeaconInteractionMode getInteractionMode()
	{
		return _interactionMode;
	}
	
	public BeaconCheckinModel(JSONObject json)
	{
		if (json != null)
		{
			_success = json.optBoolean("success", false);
			_requiresUpdate = json.optBoolean("requires_update", false);
			_requiresManagement = json.optBoolean("requires_management", false);
			
			// optString returns an empty string rather than null when "beacon_name" is absent.
			_beaconName = json.optString("beacon_name");
			_beaconId = json.optInt("beacon_id");
			_campaignBeaconId = json.optInt("campaign_beacon_id");
			_major = json.optInt("major");
			_minor = json.optInt("minor");
			
			// A JSON null comes back from optString as the text "null", and a missing key as "",
			// which the check below filters out.
			String pendingStr = json.optString("pending_broadcast_power");
			
			//pending_broadcast_power can/will be null
			if (pendingStr != null && !pendingStr.equalsIgnoreCase("null") && !pendingStr.equalsIgnoreCase(""))
			{
				// When the value is skipped, _pendingBroadcastPower keeps its default of 0.
				_pendingBroadcastPower = Integer.parseInt(pendingStr);
			}
			
			// Matching against each enum's getMode() is case-insensitive. A value matching none of
			// NORMAL, PROXIMITY or ROAMING, including an absent key, leaves _interactionMode null.
			String interactionModeStr = json.optString("interaction_mode");
			if (interactionModeStr.equalsIgnoreCase(BeaconInteractionMode.NORMAL.getMode()))
			{
				_interactionMode = BeaconInteractionMode.NORMAL;
			}
			else if (interactionModeStr.equalsIgnoreCase(BeaconInteractionMode.PROXIMITY.getMode()))
			{
				_interactionMode = BeaconInteractionMode.PROXIMITY;
			}
			else if (interactionModeStr.equalsIgnoreCase(BeaconInteractionMode.ROAMING.getMode()))
			{
				_interactionMode = BeaconInteractionMode.ROAMING;
			}
		}
	}
}
