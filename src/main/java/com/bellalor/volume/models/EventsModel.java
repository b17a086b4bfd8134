/*
 * Accumulates Event objects across paged responses. The constructor parses the first page, and
 * add() appends each later page to the same list.
 */
package com.bellalor.volume.models;

import android.util.Log;

import com.bellalor.volume.objects.Event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsModel
{
	public static final String TAG = "EventsModel";
	
	private ArrayList<Event> _eventsArrayList;
	public ArrayList<Event> getEventsArrayList()
	{
		return _eventsArrayList;
	}
	
	/**
	 * Starts true and is only ever set to false, once a page arrives with an empty "results"
	 * array.
	 */
	private boolean _hasMore = true;
	public boolean hasMore()
	{
		return _hasMore;
	}
	
	public EventsModel(JSONObject obj)
	{
		add(obj);
	}
	
	/**
	 * A null object or missing "results" changes nothing, leaving the list null if no page was
	 * ever parsed.
	 */
	public void add(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		
		JSONArray eventsArray = obj.optJSONArray("results");
		
		if (eventsArray == null)
		{
			return;
		}
		
		if (_eventsArrayList == null)
		{
			_eventsArrayList = new ArrayList<Event>();
		}
		
		int len = eventsArray.length();
		
		if (len == 0)
		{
			_hasMore = false;
		}
		
		try
		{
			// A JSONException stops parsing at the failing element. Events added before it stay in
			// the list.
			for (int i = 0; i < len; i++)
			{
				JSONObject eventsObj = eventsArray.getJSONObject(i);
				_eventsArrayList.add(new Event(eventsObj));
			}
		}
		catch (JSONException je)
		{
			Log.e(TAG, "JSONException: " + je.getMessage());
			je.printStackTrace();
		}
	}
}
