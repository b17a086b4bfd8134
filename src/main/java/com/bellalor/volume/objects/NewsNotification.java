/*
 * Wraps a news notification: the base Notification reads the "Notification" sub-object, and the
 * "News" sub-object becomes a News. Title and content come straight from the news title and
 * summary. getObjectBytes serializes the news item and returns null if serialization throws
 * IOException.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.enums.NotificationType;

import java.io.IOException;

import org.json.JSONObject;

public class NewsNotification extends Notification {

	private News _news;
	
	@Override
	public NotificationType getType() {
		return NotificationType.NEWS;
	}

	@Override
	public String getTitle() {
		return _news.getTitle();
	}

	@Override
	public String getContent() {
		return _news.getSummary(); 
	}

	@Override
	public byte[] getObjectBytes() {
		byte[] newsObjectBytes = null;
		
		try {
			newsObjectBytes = Utilities.objectToByteArray(_news);
		} catch (IOException e) { }
		
		return newsObjectBytes;
	}
	
	public NewsNotification(JSONObject JSON) {
		// A null JSON argument throws NullPointerException here, before the base constructor runs.
		super(JSON.optJSONObject("Notification"));
		_news = new News(JSON.optJSONObject("News"));
	}
}
