/*
 * Gathers videos page by page from the results array of each reply; add appends every later page
 * to the list the constructor started. Each entry may pair a Video object with a YoutubeAccount,
 * and only entries that contain a Video are kept. An empty page sets hasMore to false.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Video;
import com.bellalor.volume.objects.YoutubeAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosModel {

	private boolean _hasMore = true;
	private ArrayList<Video> _videosArrayList;

	public ArrayList<Video> getVideosArrayList() {
		return _videosArrayList;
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

		if (_videosArrayList == null)
			_videosArrayList = new ArrayList<Video>();

		if (resultsArray.length() == 0)
			_hasMore = false;
		for (int i = 0; i < resultsArray.length(); i++) {
			JSONObject parentJSONObject = resultsArray.optJSONObject(i);
			if (parentJSONObject != null) {
				JSONObject youtubeAccountJSONObject = parentJSONObject.optJSONObject("YoutubeAccount");
				// The account stays null when the entry lacks one, and the Video is then built
				// with a null account.
				YoutubeAccount youtubeAccount = null;
				if (youtubeAccountJSONObject != null) { 
					youtubeAccount = new YoutubeAccount(youtubeAccountJSONObject);
				}
				JSONObject videoJSONObject = parentJSONObject.optJSONObject("Video");
				// An entry with an account but no Video object is dropped.
				if (videoJSONObject != null) {
					Video video = new Video(youtubeAccount, videoJSONObject); 
					_videosArrayList.add(video);
				}
			}
		}
	}

	public VideosModel(JSONObject jsonObject) {
		add(jsonObject);
	}

}
