/*
 * Wraps a fan-update response in a Fan built from the whole object. getFan() stays null only when
 * the input is null.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Fan;

import org.json.JSONObject;

public class FanUpdateModel
{
	public static final String TAG = "FanUpdateModel";
	
	private Fan _fan;
	public Fan getFan()
	{
		return _fan;
	}
	
	public FanUpdateModel(JSONObject jsonObj)
	{
		parse(jsonObj);
	}
	
	public void parse(JSONObject jsonObj)
	{
		if (jsonObj == null)
		{
			return;
		}

		_fan = new Fan(jsonObj);
	}
}
