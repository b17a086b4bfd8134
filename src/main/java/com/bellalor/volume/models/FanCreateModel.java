/*
 * Reads the "id" field from a fan-creation response.
 */
package com.bellalor.volume.models;

import org.json.JSONObject;

public class FanCreateModel
{
	public static final String TAG = "FanCreateModel";
	
	/**
	 * Returned by getId() when "id" is missing or not convertible to an int.
	 */
	public static final int ID_PARSE_ERROR = -1;
	
	private int _id;
	public int getId()
	{
		return _id;
	}
	
	public FanCreateModel(JSONObject jsonObj)
	{
		parse(jsonObj);
	}
	
	public void parse(JSONObject jsonObj)
	{
		// With a null object _id keeps its default 0, not ID_PARSE_ERROR.
		if (jsonObj == null)
		{
			return;
		}
		
		_id = jsonObj.optInt("id", ID_PARSE_ERROR);
	}
}
