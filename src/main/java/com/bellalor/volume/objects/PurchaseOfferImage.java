/*
 * Image of a purchase offer with its display order and URL. The order must be integer text, or
 * Integer.parseInt throws NumberFormatException.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseOfferImage implements Serializable {

	private int		_order;
	private String	_url;

	public int getOrder(){
		return _order;
	}

	public String getUrl(){
		return _url;
	}

	public PurchaseOfferImage(JSONObject obj){

		if(obj != null){
			String temp = obj.optString("order");
			_order = Integer.parseInt(temp);

			_url = obj.optString("url");
		}
	}
}
