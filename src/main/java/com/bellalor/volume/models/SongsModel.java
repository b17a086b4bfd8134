/*
 * Wraps the Albums array of a reply as a list of Album objects, skipping entries that are not JSON
 * objects.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongsModel {

	private ArrayList<Album> _albumsArrayList;

	public ArrayList<Album> getAlbumsArrayList() {
		return _albumsArrayList;
	}

	public SongsModel(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONArray albumsArray = jsonObject.optJSONArray("Albums");
			// Created for any non-null reply, so a reply without Albums gives an empty list; only
			// a null reply leaves it null.
			_albumsArrayList = new ArrayList<Album>();
			for (int i = 0; albumsArray != null && i < albumsArray.length(); i ++) {
				JSONObject albumJSONObject = albumsArray.optJSONObject(i);
				if (albumJSONObject != null)
					_albumsArrayList.add(new Album(albumJSONObject));
			}
		}
	}

}
