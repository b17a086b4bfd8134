/*
 * Reads a message's id, title and HTML body from the object nested under a "Message" key.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class Message implements Serializable {

	public static final String TAG = "Message";
	
	private String _id;
	private String _title;
	private String _htmlBody;
	
	public String getId() {
		return _id;
	}
	public String getTitle() {
		return _title;
	}

	public String getHtmlBody() {
		return _htmlBody;
	}

	public Message(JSONObject JSON) {
		if(JSON != null) {
			// The fields must be wrapped under "Message"; a bare message object or a missing key
			// leaves all fields null.
			JSON = JSON.optJSONObject("Message");
			
			if(JSON != null) {
				this._id = JSON.optString("id");
				this._title = JSON.optString("title");
				this._htmlBody = JSON.optString("body");
			}
		}
	}
}
