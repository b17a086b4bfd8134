/*
 * Parses an event record from JSON, accepting either the bare object or one wrapped under an
 * "Event" key, and derives display strings from its Unix timestamp. The constructor copies the raw
 * fields and turns empty or "null" ticket and time values into null. It then uses one calendar to
 * build the short month, the two-digit day and a long date string, and finally rewrites the "time"
 * field in 12-hour form. The ContentGridBlockItem methods expose the id, venue and preview image
 * to grid views.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

public class Event implements Serializable, ContentGridBlockItem {
	private static final long serialVersionUID = 7526255146700095952L;
	public static final String TAG = "Event";
	/**
	 * Filled in order with the day-of-week name, the month name, the day of month and the year.
	 */
	public static final String DATE_FORMAT = "%s %s %d, %d";
	/**
	 * Hour, zero-padded minute and AM/PM marker, e.g. hour 7 and minute 5 give "7:05 PM".
	 */
	public static final String TIME_FORMAT = "%d:%02d %s";
	
	private String _id;
	private String _bandId;
	private String _venue;
	private String _street;
	private String _city;
	private String _province;
	private String _country;
	private String _details;
	private String _date;
	private String _created;
	private String _modified;
	private String _ticketPrice;
	private String _time;
	private String _lat;
	private String _lon;
	private String _ticketLink;
	private String _timestamp;
	private String _facebookId;
	private boolean _tbd;
	private String _numComments;
	private String _views;
	private String _numDays;
	private String _year;
	private String _month;
	private String _dayOfMonth;
	private String _distance;
	private String _previewImageUrl;
	
	public String getYear() {
		return _year;
	}
	
	public String getMonth() {
		return _month;
	}
	
	public String getId() {
		return _id;
	}

	public String getBandId() {
		return _bandId;
	}

	public String getVenue() {
		return _venue;
	}

	public String getStreet() {
		return _street;
	}

	public String getCity() {
		return _city;
	}

	public String getProvince() {
		return _province;
	}

	public String getCountry() {
		return _country;
	}

	public String getDetails() {
		return _details;
	}

	public String getDate() {
		return _date;
	}	
	
	public String getCreated() {
		return _created;
	}

	public String getModified() {
		return _modified;
	}

	public String getTicketPrice() {
		return _ticketPrice;
	}

	public String getTime() {
		return _time;
	}

	public String getLatitude() {
		return _lat;
	}

	public String getLongitude() {
		return _lon;
	}

	public String getTicketLink() {
		return _ticketLink;
	}

	public String getTimestamp() {
		return _timestamp;
	}

	public String getFacebookId() {
		return _facebookId;
	}

	public boolean isToBeDated() {
		return _tbd;
	}

	public String getNumComments() {
		return _numComments;
	}

	public String getViews() {
		return _views;
	}

	public String getNumDays() {
		return _numDays;
	}

	public String getDistance() {
		return _distance;
	}

	public String getDayOfMonth() {
		return _dayOfMonth;
	}
	
	public String getPreviewImageUrl() {
		return _previewImageUrl;
	}

	public Event(JSONObject JSON) {
		if(JSON != null) {
			
			// Unwraps the inner object; if "Event" maps to a non-object, optJSONObject gives null
			// and the next read throws NullPointerException.
			if(JSON.has("Event"))
				JSON = JSON.optJSONObject("Event");
			
			_id = JSON.optString("id");
			_bandId = JSON.optString("band_id");
			_venue = JSON.optString("venue");
			_street = JSON.optString("street");
			_city = JSON.optString("city");
			_time = JSON.optString("time");
			_province = JSON.optString("province");
			_country = JSON.optString("country");
			_details = JSON.optString("details");
			_created = JSON.optString("created");
			_modified = JSON.optString("modified");
			_ticketPrice = JSON.optString("ticket_price");
			_lat = JSON.optString("lat");
			_lon = JSON.optString("lon");
			_ticketLink = JSON.optString("ticket_link");
			_timestamp = JSON.optString("timestamp");
			_facebookId = JSON.optString("facebook_id");
			// True only for a boolean true or the text "true" in any case.
			_tbd = JSON.optBoolean("tbd");
			_numComments = JSON.optString("num_comments");
			_views = JSON.optString("views");
			_numDays = JSON.optString("numdays");
			_distance = JSON.optString("distance");
			_previewImageUrl = JSON.optString("preview_image_url");
			
			// Treat empty or "null" values as missing
			if(_ticketLink.equals("") || _ticketLink.equalsIgnoreCase("null"))
				_ticketLink = null;
			if(_ticketPrice.equals("") || _ticketPrice.equalsIgnoreCase("null"))
				_ticketPrice = null;
			if(_time.equals("") || _time.equalsIgnoreCase("null"))
				_time = null;
			
			Calendar eventCalendar = new GregorianCalendar();
			// The timestamp is read as seconds and scaled to milliseconds, and the calendar uses
			// the device's default time zone. A missing or non-numeric timestamp makes
			// Long.parseLong throw NumberFormatException, which ends construction.
			eventCalendar.setTime(new Date(Long.parseLong(_timestamp) * 1000));

			// Three-letter English month abbreviation, whatever the device locale.
			_month = eventCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);
			
			int dayOfMonth = eventCalendar.get(Calendar.DAY_OF_MONTH);
			// Pads single-digit days with a leading zero, e.g. 7 becomes "07" while 12 stays "12".
			if(dayOfMonth > 9)
				_dayOfMonth = String.valueOf(dayOfMonth);
			else
				_dayOfMonth = "0" + String.valueOf(dayOfMonth);
				
			String month = eventCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
			String dayOfWeek = eventCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
			dayOfMonth = eventCalendar.get(Calendar.DAY_OF_MONTH);
			int year = eventCalendar.get(Calendar.YEAR);
			String AMPM = eventCalendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.ENGLISH);
			int hour = eventCalendar.get(Calendar.HOUR);
			int minute = eventCalendar.get(Calendar.MINUTE);		
			
			// _date is always overwritten here, so it comes from the timestamp and never from a
			// "date" key.
			_date = String.format(DATE_FORMAT, dayOfWeek, month, dayOfMonth, year);			
			
			if(_time != null) {
				try {
					// Expects 24-hour "HH:mm:ss" text; after parsing, the calendar holds that
					// clock time on the epoch day, and only hour, minute and AM_PM are read from
					// it.
					SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm:ss");  
					
					eventCalendar.setTime(timeFormat.parse(_time));	
					// Calendar.HOUR runs 0 to 11, so "19:05:00" becomes "7:05 PM" and "00:30:00"
					// becomes "0:30 AM"; an AM_PM value of 0 means AM.
					_time = String.format(TIME_FORMAT, eventCalendar.get(Calendar.HOUR), eventCalendar.get(Calendar.MINUTE), eventCalendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
				}
				catch(Exception e) {			
                    // Any parse failure replaces the time with the literal "N/A" instead of
                    // leaving it null.
                    _time = "N/A";
				}
			}
		}
	}

	@Override
	public int getContentId() {
		// Throws NumberFormatException when the id is empty or non-numeric.
		return Integer.parseInt(_id);
	}

	@Override
	public String getContentTitle() {
		// The venue name serves as the grid title.
		return _venue;
	}

	@Override
	public String getContentImageUrl() {
		return _previewImageUrl;
	}

	@Override
	public String getContentDate() {
		return "FIX ME";
	}

	@Override
	public int getAllowableSizes() {
		return 0;
	}

}
