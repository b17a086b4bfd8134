/*
 * Holds one YouTube account read from a JSON object, with every field set once in the constructor
 * and read back through getters; counts and flags other than deleted stay as text.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class YoutubeAccount implements Serializable {
	private String _id,
				   _username,
				   _bandId,
				   _created,
				   _modified;
	private boolean _deleted;
	private String _deletedDate,
				   _testing,
				   _numVideos;
	
	// getters
	public String getId() 				{ return _id; }
	public String getUsername() 		{ return _username; }
	public String getBandId()	 		{ return _bandId; }
	public String getCreated()	 		{ return _created; }
	public String getModified() 		{ return _modified; }
	public boolean isDeleted() 			{ return _deleted; }
	public String getDeletedDate() 		{ return _deletedDate; }
	public String getTesting() 			{ return _testing; }
	public String getNumVideos()		{ return _numVideos; }
	
	public YoutubeAccount(JSONObject jsonObject) {
		// A null jsonObject throws NullPointerException here; missing keys give "" for text
		// fields.
		_id = jsonObject.optString("id");
		_username = jsonObject.optString("username");
		_bandId = jsonObject.optString("band_id");
		_created = jsonObject.optString("created");
		_modified = jsonObject.optString("modified");
		// False when the key is missing or holds a value optBoolean cannot read as a boolean.
		_deleted = jsonObject.optBoolean("deleted");
		_deletedDate = jsonObject.optString("deleted_date");
		_testing = jsonObject.optString("testing");
		_numVideos = jsonObject.optString("numVideos");
	}
}
