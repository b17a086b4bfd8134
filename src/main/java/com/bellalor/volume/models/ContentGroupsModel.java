/*
 * Parses the "results" array of a content-groups response into ContentGroup objects.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.ContentGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentGroupsModel {
	
	private ArrayList<ContentGroup> _contentGroupsArrayList;
	public ArrayList<ContentGroup> getContentGroups()
	{
		return _contentGroupsArrayList;
	}
	
	
	
	public ContentGroupsModel(JSONObject cgmObj) {
		
		if(cgmObj != null)
		{
			// The list is created whenever the input object is non-null, so a missing "results"
			// yields an empty list rather than null. The loop condition guards the null array.
			JSONArray groups = cgmObj.optJSONArray("results");
			_contentGroupsArrayList = new ArrayList<ContentGroup>();
			for(int i = 0; groups != null && i < groups.length(); i++)
			{
				JSONObject group = groups.optJSONObject(i);
				// Elements that are not JSON objects are skipped.
				if(group != null)
					_contentGroupsArrayList.add(new ContentGroup(group));
			}
		}
	}

}
