/*
 * Builds a list of Campaign objects from the "results" array of a JSON response, where each
 * element wraps its campaign under a "Campaign" key.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Campaign;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignsModel
{
	public static final String TAG = "CampaignsModel";
	
	private ArrayList<Campaign> _campaignsArrayList;
	public ArrayList<Campaign> getCampaignsArrayList()
	{
		return _campaignsArrayList;
	}
	
	/**
	 * The list stays null when the object or its "results" array is missing, but is an empty list
	 * when "results" is present and empty.
	 */
	public CampaignsModel(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		
		JSONArray articlesArray = obj.optJSONArray("results");
		
		if (articlesArray == null)
		{
			return;
		}
		
		_campaignsArrayList = new ArrayList<Campaign>();
		
		int len = articlesArray.length();
		for (int i = 0; i < len; i++)
		{
			JSONObject campaignObjContainer = articlesArray.optJSONObject(i);
			// If an element lacks "Campaign", Campaign receives null.
			JSONObject campaignObj = campaignObjContainer.optJSONObject("Campaign");
			Campaign campaign = new Campaign(campaignObj);
			_campaignsArrayList.add(campaign);
		}
	}
}
