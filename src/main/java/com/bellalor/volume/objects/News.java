/*
 * Parses a news item from JSON, accepting the bare object or one wrapped under a "News" key. It
 * exposes the item both through its own getters and through the ContentGridBlockItem methods used
 * by grid views. Fields are kept as text except the timestamp, which becomes a Long, and the two
 * boolean flags. The fixed serialVersionUID keeps serialized copies readable as long as the class
 * shape stays compatible.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

import java.io.Serializable;

import org.json.JSONObject;

public class News implements Serializable, ContentGridBlockItem {
	public static final String TAG = "News";
	private static final long serialVersionUID = -331134678433604975L;
	
	private String _id;
	private String _bandId;
	private String _title;
	private String _summary;
	private String _rssHash;
	private String _created;
	private String _modified;
	private Long _timestamp;
	private boolean _hasPreviewImage;
	private String _previewImageURL;
	private String _htmlBody;
	private String _body;
	private String _numComments;
	private String _views;
	private String _numDays;
	private boolean _isFacebook;
	
	public String getId() {
		return _id;
	}
	
	@Override
	public int getContentId() {
		// Throws NumberFormatException when the id is empty or non-numeric.
		return Integer.parseInt(_id);
	}	
	
	public String getBandId() {
		return _bandId;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public String getSummary() {
		return _summary;
	}
	
	public String getRSSHash() {
		return _rssHash;
	}
	
	public String getCreated() {
		return _created;
	}
	
	public String getModified() {
		return _modified;
	}
	
	public Long getTimestamp() {
		return _timestamp;
	}
	
	public boolean hasPreviewImage() {
		return _hasPreviewImage;
	}
	
	public String getPreviewImageURL() {
		return _previewImageURL;
	}
	
	public String getHtmlBody() {
		return _htmlBody;
	}
	
	public String getBody() {
		return _body;
	}
	
	public String getNumComments() {
		return _numComments;
	}
	
	public String getNumViews() {
		return _views;
	}
	
	public String getNumDays() {
		return _numDays;
	}

	@Override
	public String getContentTitle() {
		return _title;
	}

	@Override
	public String getContentImageUrl() {
		return _previewImageURL;
	}

	@Override
	public String getContentDate() {
		// Returns null, so grid callers must handle a missing date.
		return null;
	}

	@Override
	public int getAllowableSizes() {
		return 0;
	}

	public News(JSONObject JSON) {
		if(JSON != null) {
			
			// As in Event, a non-object value under "News" makes optJSONObject return null, and
			// the reads that follow throw NullPointerException.
			if(JSON.has("News"))
				JSON = JSON.optJSONObject("News");
			
			this._id = JSON.optString("id");
			this._bandId = JSON.optString("band_id");
			this._title = JSON.optString("title");
			this._summary = JSON.optString("summary");
			this._rssHash = JSON.optString("rss_hash");
			this._created = JSON.optString("created");
			this._modified = JSON.optString("modified");
			
			String timestampString = JSON.optString("timestamp");
			
			// A JSON null and the literal text "null" both give 0, since optString renders JSON
			// null as "null". A missing key gives "", which Long.parseLong rejects with
			// NumberFormatException.
			if(timestampString == null || timestampString.equalsIgnoreCase("null"))
				this._timestamp = 0L;
			else
				this._timestamp = Long.parseLong(timestampString);
			
			// True only for a boolean true or the text "true"; any other value gives false.
			this._hasPreviewImage = JSON.optBoolean("hasPreviewImage");
			this._previewImageURL = JSON.optString("previewImageURL");
			this._htmlBody = JSON.optString("html_body");
			this._body = JSON.optString("body");
			this._numComments = JSON.optString("num_comments");
			this._views = JSON.optString("num_comments");
			this._numDays = JSON.optString("numdays");
			
			// Only the text "1", in any case, sets the flag; "true" or "0" leave it false.
			if(JSON.optString("isFacebook").equalsIgnoreCase("1"))
				_isFacebook = true;
			else
				_isFacebook = false;
		}
	}

	public boolean isFacebook() {
		return false;
	}
}
