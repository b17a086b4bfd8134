/*
 * Holds a fan's id, read from JSON as text; it stays null when the JSON object is null.
 */
package com.bellalor.volume.objects;

import org.json.JSONObject;

public class Fan {
	public static final String TAG = "Fan";
	
	private String _id;

	public String getId() {
		return _id;
	}
	
	public Fan(JSONObject JSON) {
		if(JSON != null) {
			this._id = JSON.optString("id");
		}
	}
}
