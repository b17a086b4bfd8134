/*
 * Builds typed notifications from a "results" array, choosing the Notification subclass by which
 * content key each container object holds.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.EventNotification;
import com.bellalor.volume.objects.NewsNotification;
import com.bellalor.volume.objects.Notification;
import com.bellalor.volume.objects.SongNotification;
import com.bellalor.volume.objects.VideoNotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsModel
{
	public static final String TAG = "NotificationsModel";
	
	/**
	 * Created lazily, so it stays null unless at least one container matches a known key.
	 */
	private ArrayList<Notification> _notificationsArrayList;
	public ArrayList<Notification> getNotificationsArrayList()
	{
		return _notificationsArrayList;
	}
	
	public NotificationsModel(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		
		JSONArray notificationsArray = obj.optJSONArray("results");
		
		if (notificationsArray == null)
		{
			return;
		}
		
		for (int i = 0; i < notificationsArray.length(); i++)
		{
			// Each subclass receives the whole container, not the inner object that was matched.
			JSONObject notifContainerObj = notificationsArray.optJSONObject(i);
			
			// The five key checks are independent, not an else-if chain. A container holding both
			// "News" and "Video" produces two notifications.
			JSONObject newsArticle = notifContainerObj.optJSONObject("News");
			if(newsArticle != null)
			{
				if(_notificationsArrayList == null)
					_notificationsArrayList = new ArrayList<Notification>();
				
				_notificationsArrayList.add(new NewsNotification(notifContainerObj));
			}
			
			JSONObject videoObj = notifContainerObj.optJSONObject("Video");
			if(videoObj != null)
			{
				if(_notificationsArrayList == null)
					_notificationsArrayList = new ArrayList<Notification>();
				
				_notificationsArrayList.add(new VideoNotification(notifContainerObj));
			}
			
			JSONObject songObj = notifContainerObj.optJSONObject("Song");
			if(songObj != null)
			{
				if(_notificationsArrayList == null)
					_notificationsArrayList = new ArrayList<Notification>();
				
				_notificationsArrayList.add(new SongNotification(notifContainerObj));
			}
			
			JSONObject eventObj = notifContainerObj.optJSONObject("Event");
			if(eventObj != null)
			{
				if(_notificationsArrayList == null)
					_notificationsArrayList = new ArrayList<Notification>();
				
				_notificationsArrayList.add(new EventNotification(notifContainerObj));
			}
			
			JSONObject musicAlbumObj = notifContainerObj.optJSONObject("MusicAlbum");
			if(musicAlbumObj != null)
			{
				if(_notificationsArrayList == null)
					_notificationsArrayList = new ArrayList<Notification>();
				
				// A "MusicAlbum" container is handled the same way as "Song", yielding a
				// SongNotification.
				_notificationsArrayList.add(new SongNotification(notifContainerObj));
			}
		}
	}
}
