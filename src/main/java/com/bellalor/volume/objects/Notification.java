/*
 * Abstract base for notifications parsed from JSON. The constructor fills the id, timestamp and
 * message that all subtypes share, and subclasses supply the type, title, content and a byte form.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.enums.NotificationType;

import org.json.JSONObject;

public abstract class Notification {

	abstract public byte[] getObjectBytes();
	abstract public NotificationType getType();
	abstract public String getTitle();
	abstract public String getContent();
	
	
	private String			_id;
	private Long			_timestamp;
	private String			_message;
	
	public String getId(){
		return _id;
	}
	
	public Long getTimestamp(){
		return _timestamp;
	}
	
	public String getMessage(){
		return _message;
	}
	
	/**
	 * Common Data
	 */
	public Notification(JSONObject nd){
		
		_id = nd.optString("id");
		
		// A missing or empty timestamp becomes 0. Any other text must be a whole number, or
		// Long.parseLong throws NumberFormatException.
		final String timestamp = nd.optString("timestamp");
		if (timestamp != null && !timestamp.isEmpty())
		{
			_timestamp = Long.parseLong(timestamp);
		}
		else
		{
			_timestamp = (long) 0;
		}
		
		_message = nd.optString("message");
		// The text "null", in any case, is turned into a real null message.
		if(_message.equalsIgnoreCase("null")){
			_message = null;
		}
	}
	
}
