/*
 * Holds a Prize built from a response and refreshes it from later responses. parse() must have
 * produced a prize before update() has any effect.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Prize;

import org.json.JSONObject;

public class PrizeModel
{
	private Prize _prize;
	public Prize getPrize()
	{
		return _prize;
	}
	
	public PrizeModel(JSONObject jsonObj)
	{
		parse(jsonObj);
	}
	
	public void parse(JSONObject jsonObj)
	{
		// An empty JSON object is treated like null, so _prize keeps its previous value, null on
		// first parse.
		if (jsonObj == null || jsonObj.length() == 0)
		{
			return;
		}
		
		_prize = new Prize(jsonObj);
	}
	
	/**
	 * Unlike parse, this reads the prize from a nested "Prize" key and mutates the existing Prize
	 * in place instead of replacing it.
	 */
	public void update(JSONObject jsonObj)
	{
		if (jsonObj == null)
		{
			return;
		}
		else if (_prize == null)
		{
			return;
		}
		
		JSONObject prize = jsonObj.optJSONObject("Prize");
		
		if (prize != null)
		{
			_prize.update(prize);
		}
	}
}
