/*
 * Wraps an event notification payload: the base Notification reads the "Notification" sub-object,
 * and the embedded "Event" sub-object becomes an Event. The title is a localized format string
 * filled from the event's month, day, venue, city and province. The content falls back to a
 * localized default text when the base message is null. getObjectBytes serializes the event.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.NotificationType;

import java.io.IOException;

import org.json.JSONObject;

public class EventNotification extends Notification {

	private Event _event;
	
	@Override
	public NotificationType getType() {
		return NotificationType.EVENT;
	}

	@Override
	public String getTitle() {
		// The padded day string, such as "07", is parsed back to the int 7 before formatting.
		return String.format(VolumeApplication.APPLICATION.getResources().getString(R.string.str_fmt_event_notification_title), 
							 _event.getMonth(), 
							 Integer.parseInt(_event.getDayOfMonth()), 
							 _event.getVenue(), 
							 _event.getCity(), 
							 _event.getProvince()
							);
	}

	@Override
	public String getContent() {
		return super.getMessage() != null ? super.getMessage() : VolumeApplication.APPLICATION.getResources().getString(R.string.str_added_to_events); 
	}

	@Override
	public byte[] getObjectBytes() {
		byte[] objectBytes = null; 
		
		try {
			// An IOException is swallowed, so the method then returns null.
			objectBytes = Utilities.objectToByteArray(_event);
		} catch (IOException e) { }
		
		return objectBytes;
	}
	
	public EventNotification(JSONObject JSON) {
		// A null JSON argument throws NullPointerException here, before the base constructor runs.
		super(JSON.optJSONObject("Notification"));
		_event = new Event(JSON.optJSONObject("Event"));
	}	
}
