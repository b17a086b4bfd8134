/*
 * Gathers social entries page by page from the results array of each reply. The constructor
 * handles the first page, and add appends later pages to the same list. An empty results array
 * marks that no more pages exist.
 */
package com.bellalor.volume.models;

import android.util.Log;

import com.bellalor.volume.objects.Social;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialModel {

	public static final String TAG = "SocialModel";
	
	/**
	 * Starts true and only turns false, once a page comes back empty. A null reply, or one without
	 * a results array, leaves it unchanged.
	 */
	private boolean _hasMore = true;
	private ArrayList<Social> _socialArrayList;

	public ArrayList<Social> getSocialArrayList() {
		return _socialArrayList;
	}
	
	public boolean hasMore() {
		return _hasMore;
	}
	
	public void add(JSONObject jsonObject) {

		if (jsonObject == null)
			return;

		JSONArray resultsArray = jsonObject.optJSONArray("results");

		if (resultsArray == null)
			return;

		if (_socialArrayList == null)
			_socialArrayList = new ArrayList<Social>();

		int length = resultsArray.length();
		if (length == 0)
			_hasMore = false;
		try {
			for (int i = 0; i < length; i++) {
				Social curSocial = new Social(resultsArray.getJSONObject(i));
				_socialArrayList.add(curSocial);
			}
		} catch (JSONException je) {
			Log.e(TAG, "JSONException: " + je.getMessage());
			je.printStackTrace();
		}
		
	}
	
	public SocialModel(JSONObject jsonObject) {
		add(jsonObject);
	}

}
