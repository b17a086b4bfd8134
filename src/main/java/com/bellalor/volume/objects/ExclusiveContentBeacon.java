/*
 * Parses one beacon entry of a content group from JSON, converting its text fields to numbers. The
 * integer fields (id, group id, beacon id, major, minor) throw NumberFormatException when they are
 * missing or non-numeric. Latitude and longitude stay 0.0 on bad input. A null JSON object leaves
 * all fields at their defaults.
 */
package com.bellalor.volume.objects;

import org.json.JSONObject;

public class ExclusiveContentBeacon {
	private int _id;
	private int _contentGroupId;
	private int _beaconId;
	private double _lat;
	private double _lon;
	private String _checkinMessage;
	private String _location;
	/**
	 * Together with _minor, this is the pair that ContentGroup matches when looking up a beacon.
	 */
	private int _major;
	private int _minor;
	
	public int getId() {
		return _id;
	}
	public int getContentGroupId() {
		return _contentGroupId;
	}
	public int getBeaconId() {
		return _beaconId;
	}
	public double getLat() {
		return _lat;
	}
	public double getLon() {
		return _lon;
	}
	public String getCheckinMessage() {
		return _checkinMessage;
	}
	public String getLocation() {
		return _location;
	}
	public int getMajor() {
		return _major;
	}
	public int getMinor() {
		return _minor;
	}
	
	public ExclusiveContentBeacon(JSONObject JSON) {
		if(JSON != null) {
			this._id = Integer.parseInt(JSON.optString("id"));
			this._contentGroupId = Integer.parseInt(JSON.optString("exclusive_content_group_id"));
			this._beaconId = Integer.parseInt(JSON.optString("beacon_id"));
			
			// Bad or missing coordinates are ignored, which leaves them at 0.0.
			try { this._lat = Double.parseDouble(JSON.optString("lat")); } catch (Exception e) { }
			try { this._lon = Double.parseDouble(JSON.optString("lon")); } catch (Exception e) { } 
			
			this._checkinMessage = JSON.optString("checkin_message");
			this._location = JSON.optString("location");
			this._major = Integer.parseInt(JSON.optString("major"));
			this._minor = Integer.parseInt(JSON.optString("minor"));
		}
	}
}
