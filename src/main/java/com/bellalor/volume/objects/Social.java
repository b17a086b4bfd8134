/*
 * Turns a JSON object describing a posted message into a value holder whose getters return only
 * what the constructor read. The constructor does all the work in one pass. It copies the text
 * fields and replaces a JSON-null id with "0". It parses the created-at text into epoch
 * milliseconds and decodes five HTML entities in the message text.
 */
package com.bellalor.volume.objects;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Social {
	
	@SuppressWarnings("unused")
	public static final String TAG = "Social";

	//JSONFields
	private String 				_createdAt,
								_profileImageUrl,
								_previewImageUrl,
								_fromUser,
								_text,
								_idStr,
								_fromUserIdStr,
								_fromUserName;
	/**
	 * Stays null when the created-at text does not match the expected date pattern, so callers
	 * must null-check before unboxing.
	 */
	private Long				_createdAtMillis;
	private int					_previewImageWidth,
								_previewImageHeight;
	
	public String getCreatedAtString() {
		return _createdAt;
	}
	
	public String getProfileImageUrl() {
		return _profileImageUrl;
	}
	
	public String getFromUser() {
		return _fromUser;
	}
	
	public String getText() {
		return _text;
	}
	
	public String getIdString() {
		return _idStr;
	}
	
	public String getFromUserIdString() {
		return _fromUserIdStr;
	}

	public String getFromUserName() {
		return _fromUserName;
	}
	
	public Long getCreatedAtMillis() {
		return _createdAtMillis;
	}
	
	public String getPreviewImageUrl() {
		return _previewImageUrl;
	}
	
	public int getPreviewImageWidth() {
		return _previewImageWidth;
	}
	
	public int getPreviewImageHeight() {
		return _previewImageHeight;
	}
	
	public Social(JSONObject jsonObject) {
		_createdAt = jsonObject.optString("created_at");
		_profileImageUrl = jsonObject.optString("profile_image_url");
		_previewImageUrl = jsonObject.optString("preview_image_url");
		_previewImageWidth = jsonObject.optInt("preview_image_width");
		_previewImageHeight = jsonObject.optInt("preview_image_height");
		_fromUser = jsonObject.optString("from_user");
		_text = jsonObject.optString("text");
		_idStr = jsonObject.optString("id_str");
        // optString returns a JSON null as the text "null", which becomes "0" here; a missing key
        // still leaves the id empty.
        if (_idStr.equalsIgnoreCase("null")) {
            _idStr = "0";
        }
		_fromUserIdStr = jsonObject.optString("from_user_id_str");
		_fromUserName = jsonObject.optString("from_user_name");
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		TimeZone zone = TimeZone.getDefault();
		try {
			// The text must hold an English day and month name, day, four-digit year, 24-hour time
			// and a numeric offset such as +0000. An empty or differently shaped string throws
			// ParseException and leaves the millis null.
			c.setTime(dateFormat.parse(_createdAt));
			c.setTimeZone(zone);
			_createdAtMillis = c.getTimeInMillis();
		} catch (ParseException e) {
			Log.e("Social", "Error parsing created at date into timestamp");
		}
		
		// Ampersand goes after the quote entities so that "&amp;quot;" becomes the literal
		// "&quot;", not a quote mark.
		if (_text != null) {
			// For example, Say &quot;hi&quot; &amp; bye becomes Say "hi" & bye.
			_text = _text.replace("&quot;", "\"");
			_text = _text.replace("&apos;", "\'");
			_text = _text.replace("&amp;", "&");
			_text = _text.replace("&lt;", "<");
			_text = _text.replace("&gt;", ">");
		}
	}
}
