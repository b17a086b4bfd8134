/*
 * Holds one video read from a JSON object together with a YouTube account the caller supplies, and
 * exposes it to the content grid through ContentGridBlockItem. Every field is filled once in the
 * constructor. Only the timestamp and deleted flag are converted from text; counts such as views
 * stay as strings.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable, ContentGridBlockItem {
	
	private YoutubeAccount 	_youtubeAccount;
	private String 			_id,
							_bandId,
							_title,
							_description,
							_youtubeCode,
							_image,
							_created,
							_modified,
							_bbUrl,
							_youtubeAccountId;
	/**
	 * Never null after construction: a missing or non-numeric timestamp becomes 0.
	 */
	private Long 			_timestamp;
	private boolean 		_deleted;
	private String 			_deletedDate,
							_numPendingComments,
							_numAcceptedComments,
							_views;
	
	// getters
	public YoutubeAccount 	getYoutubeAccount() 		{ return _youtubeAccount; }
	public String 			getId() 					{ return _id; }
	public String 			getBandId() 				{ return _bandId; }
	public String 			getTitle() 					{ return _title; }
	public String 			getDescription() 			{ return _description; }
	public String 			getYoutubeCode() 			{ return _youtubeCode; }
	public String 			getImageUrl() 				{ return _image; }
	public String 			getCreated() 				{ return _created; }
	public String 			getModified() 				{ return _modified; }
	public String 			getBBUrl() 					{ return _bbUrl; }
	public String 			getYoutubeAccountId() 		{ return _youtubeAccountId; }
	public Long 			getTimestamp() 				{ return _timestamp; }
	public boolean 			isDeleted() 				{ return _deleted; }
	public String 			getDeletedDate() 			{ return _deletedDate; }
	public String 			getNumPundingComments() 	{ return _numPendingComments; }
	public String 			getNumAcceptedComments() 	{ return _numAcceptedComments; }
	public String 			getViews() 					{ return _views; }

	@Override
	public int getContentId() {
		// Throws NumberFormatException when _id is empty or not a whole number, which is what a
		// missing id key gives.
		return Integer.parseInt(_id);
	}

	@Override
	public String getContentTitle() {
		return _title;
	}

	@Override
	public String getContentImageUrl() {
		return _image;
	}

	@Override
	public String getContentDate() {
		// The raw created text is passed through unparsed.
		return _created;
	}
	
	@Override
	public int getAllowableSizes() {
		// Returns 0 rather than one of the ContentGridBlock size constants that Song uses.
		return 0;
	}

	public Video(YoutubeAccount youtubeAccount, JSONObject jsonObject) {
		// The account is not read from the JSON; VideoNotification passes null here, so
		// getYoutubeAccount can return null.
		_youtubeAccount = youtubeAccount;
		_id = jsonObject.optString("id");
		_bandId = jsonObject.optString("band_id");
		_title = jsonObject.optString("title");
		_description = jsonObject.optString("description");
		_youtubeCode = jsonObject.optString("youtube_code");
		_image = jsonObject.optString("image");
		_created = jsonObject.optString("created");
		_modified = jsonObject.optString("modified");
		_bbUrl = jsonObject.optString("bb_url");
		_youtubeAccountId = jsonObject.optString("youtube_account_id");
		String time = jsonObject.optString("timestamp");
		if (time != null) {
			try {
				// A missing key gives "", which Long.parseLong rejects, so the catch sets 0; "42"
				// would give 42.
				_timestamp = Long.parseLong(time);
			}
			catch (Exception e) {
				_timestamp = 0l;
			}
		}
		else {
			_timestamp = 0l;
		}
		// optBoolean yields false when the key is missing or holds neither a boolean nor
		// "true"/"false" text.
		_deleted = jsonObject.optBoolean("deleted");
		_deletedDate = jsonObject.optString("deleted_date");
		_numPendingComments = jsonObject.optString("numPendingComments");
		_numAcceptedComments = jsonObject.optString("numAcceptedComments");
		_views = jsonObject.optString("views");
	}
}
