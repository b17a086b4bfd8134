/*
 * Converts a mixed "results" array into ContentGridBlockItem objects for a grid. Each element is
 * inspected for one known content key.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.interfaces.ContentGridBlockItem;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.objects.Event;
import com.bellalor.volume.objects.News;
import com.bellalor.volume.objects.Promo;
import com.bellalor.volume.objects.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentGroupContentModel 
{
	private ArrayList<ContentGridBlockItem> _items;
	public ArrayList<ContentGridBlockItem> getContent()
	{
		return _items;
	}

	
	public ContentGroupContentModel(JSONObject cgcmObj)
	{
		// The list is created first, so getContent() is never null, only empty.
		_items = new ArrayList<ContentGridBlockItem>();
		
		if(cgcmObj != null)
		{
			JSONArray resultsArray = cgcmObj.optJSONArray("results");
			if(resultsArray != null)
			{
				for(int i = 0; i < resultsArray.length(); i++)
				{
					// Each element yields at most one item: keys are tried in the order News,
					// Video, Event, MusicAlbum, Promo and the first present wins. An element with
					// both "News" and "Video" becomes only a News. An element with none of them is
					// dropped.
					JSONObject group = resultsArray.optJSONObject(i);
					
					//News Article
					JSONObject article = group.optJSONObject("News");
					if(article != null)
					{
						_items.add(new News(article));
					}
					else
					{
						//Video
						JSONObject video = group.optJSONObject("Video");
						if(video != null)
						{
							// Video takes two arguments, and only the second is supplied here.
							_items.add(new Video(null, video));
						}
						else
						{
							//Event
							JSONObject event = group.optJSONObject("Event");
							if(event != null)
							{
								_items.add(new Event(event));
							}
							else
							{
								//Album
								JSONObject album = group.optJSONObject("MusicAlbum");
								if(album != null)
								{
									_items.add(new Album(album));
								}
								else
								{
									//Promo
									JSONObject promo = group.optJSONObject("Promo");
									if(promo != null)
									{
										_items.add(new Promo(promo));
									}
								} 
							}
						}
					}
				}	
			}
		}
	}
	
	
}
