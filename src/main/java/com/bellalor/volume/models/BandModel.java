/*
 * Wraps an optional "Band" object from a JSON response in a Band, leaving getBand() null when the
 * input or key is missing.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.Band;

import org.json.JSONObject;

public class BandModel {
	
	private Band _band;
	public Band getBand() {
		return _band;
	}
	
	
	public BandModel(JSONObject obj) {
		if(obj != null)
		{
			JSONObject band = obj.optJSONObject("Band");
			if(band != null)
				_band = new Band(band);
		}
	}
}
