/*
 * Accumulates News objects across paged responses. The constructor parses the first page, and
 * add() appends each later page.
 */
package com.bellalor.volume.models;

import android.util.Log;

import com.bellalor.volume.objects.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel
{
	public static final String TAG = "NewsModel";
	
	private ArrayList<News> _newsArrayList;
	public ArrayList<News> getNewsArrayList()
	{
		return _newsArrayList;
	}
	
	/**
	 * Initially true and cleared only when a page's "results" array is empty. Nothing sets it back
	 * to true.
	 */
	private boolean _hasMore = true;
	public boolean hasMore()
	{
		return _hasMore;
	}
	
	public NewsModel(JSONObject obj)
	{
		add(obj);
	}
	
	/**
	 * Appends to the existing list. A null object or missing "results" leaves state unchanged.
	 */
	public void add(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		
		JSONArray newsArray = obj.optJSONArray("results");
		
		if (newsArray == null)
		{
			return;
		}
		
		if (_newsArrayList == null)
		{
			_newsArrayList = new ArrayList<News>();
		}
		
		int len = newsArray.length();
		
		if (len == 0)
		{
			_hasMore = false;
		}
		
		try
		{
			// A JSONException from a non-object element aborts the rest of this page, keeping the
			// items already added.
			for (int i = 0; i < len; i++)
			{
				JSONObject newsObj = newsArray.getJSONObject(i);
				_newsArrayList.add(new News(newsObj));
			}
		}
		catch (JSONException je)
		{
			Log.e(TAG, "JSONException: " + je.getMessage());
			je.printStackTrace();
		}
	}
}
