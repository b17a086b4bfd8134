/*
 * Accumulates Social objects from paged responses. The constructor parses the first page, and
 * add() appends later ones.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Social;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialModel
{
	public static final String TAG = "SocialModel";
	
	private ArrayList<Social> _socialArrayList;
	public ArrayList<Social> getSocialArrayList()
	{
		return _socialArrayList;
	}
	
	/**
	 * Set to false when a page returns an empty "results" array, and never reset.
	 */
	private boolean _hasMore = true;
	public boolean hasMore()
	{
		return _hasMore;
	}
	
	public OfficialModel(JSONObject obj)
	{
		add(obj);
	}

	public void add(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		
		JSONArray jsonArray = obj.optJSONArray("results");
		
		if (jsonArray == null)
		{
			return;
		}
		
		if (_socialArrayList == null)
		{
			_socialArrayList = new ArrayList<Social>();
		}
		
		int len = jsonArray.length();
		if (len == 0)
		{
			_hasMore = false;
		}
		
		// Entries are added without a null check, so a non-object element gives Social a null
		// argument.
		for (int i = 0; i < len; i++)
		{
			JSONObject social = jsonArray.optJSONObject(i);
			_socialArrayList.add(new Social(social));
		}
	}
}
