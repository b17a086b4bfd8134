/*
 * Price, shipping and stock figures for a purchase offer, parsed from JSON fields that hold their
 * numbers as text.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseOfferBaseInfos implements Serializable {

	/**
	 * Marks a quantity as unlimited. It is used for the quantity remaining when the JSON gives
	 * none.
	 */
	public static final int QUANTITY_NO_LIMIT = -1;

	private int _id;
	private int _purchaseOfferId;
	private String _description;
	private int _priceInCents;
	private int _shippingInCents;
	private int _maxQuantityAllowed;
	private int _quantityReserved;
	private int _quantityRemaining;
	private String _locale;

	public int getId(){
		return _id;
	}

	public int getPurchaseOfferId(){
		return _purchaseOfferId;
	}

	public String getDescription(){
		return _description;
	}

	public int getPriceInCents(){
		return _priceInCents;
	}

	public int getShippingInCents(){
		return _shippingInCents;
	}

	public int getMaxQuantityAllowed(){
		return _maxQuantityAllowed;
	}

	public int getQuantityRemaining(){
		return _quantityRemaining;
	}

	public int getQuantityReserved(){
		return _quantityReserved;
	}
	
	public String getLocale(){
		return _locale;
	}

	public PurchaseOfferBaseInfos(JSONObject obj){

		if(obj != null){

			// The id, offer id, price, shipping and maximum quantity must hold integer text. An
			// empty or non-numeric value makes Integer.parseInt throw NumberFormatException and
			// stops construction.
			String temp = obj.optString("id");
			_id = Integer.parseInt(temp);

			temp = obj.optString("purchase_offer_id");
			_purchaseOfferId = Integer.parseInt(temp);

			_description = obj.optString("description");

			temp = obj.optString("price_in_cents");
			_priceInCents = Integer.parseInt(temp);

			temp = obj.optString("shipping_in_cents");
			_shippingInCents = Integer.parseInt(temp);

			temp = obj.optString("max_quantity_allowed");
			_maxQuantityAllowed = Integer.parseInt(temp);

			// Reserved must be parsed before remaining, because remaining is stored net of it. A
			// missing, empty or "null" reserved value counts as 0.
			temp = obj.optString("quantity_reserved");
			if(temp==null || temp.equalsIgnoreCase("null") || temp.equalsIgnoreCase("")){
				_quantityReserved = 0;
			}
			else{
				_quantityReserved = Integer.parseInt(temp);
			}
			temp = obj.optString("quantity_remaining");
			if(temp!=null && !temp.equalsIgnoreCase("null") && !temp.equals("")){
				// For example, quantity_remaining "10" with quantity_reserved "3" gives 7. The
				// result goes below zero if more is reserved than remains.
				_quantityRemaining = Integer.parseInt(temp)-_quantityReserved;
			}
			else{
				_quantityRemaining = QUANTITY_NO_LIMIT;
			}
			
			_locale = obj.optString("locale");
			
		}
	}
}
