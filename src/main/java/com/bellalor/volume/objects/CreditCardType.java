/*
 * Reads a card type code and its display name from a JSON object; with null JSON both fields stay
 * null.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditCardType implements Serializable {
	public static final String TAG = "CreditCardType";
	
	private String _type;
	private String _name;
	
	public String getType() {
		return _type;
	}


	public String getName() {
		return _name;
	}

	
	public CreditCardType(JSONObject JSON) {
		if(JSON != null) {
			this._type = JSON.optString("type");
			// The display name comes from the "description" key.
			this._name = JSON.optString("description");
		}
	}
}
