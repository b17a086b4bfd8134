/*
 * One choosable option of an offer, parsed from JSON, with prices formatted as currency text.
 * Options and groups nest: an option may carry a sub group whose constructor builds further
 * options, so the pair forms a tree of any depth. Each option keeps a link back to the group that
 * created it.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class PurchaseOfferOption implements Serializable {
	
	public static final int QUANTITY_NO_LIMIT = -1;
	
	private int							_id;
	private String						_name;
	private String						_priceString;
	private String						_shippingString;
	private int							_priceInCents;
	private int							_shippingInCents;
	private int							_maxQuantity;
	private int							_quantityRemaining;
	private String						_description;
	private PurchaseOfferOptionGroup 	_subGroup;
	private PurchaseOfferOptionGroup	_parentGroup;
	
	public int getId(){
		return _id;
	}
	
	public String getName(){
		return _name;
	}
	
	public String getPriceString(){
		return _priceString;
	}
	
	public int getPriceInCents(){
		return _priceInCents;
	}
	
	public int getShippingInCents(){
		return _shippingInCents;
	}
	
	public int getMaxQuantity(){
		return _maxQuantity;
	}
	
	public int getQuantityRemaining(){
		return _quantityRemaining;
	}
	
	public String getDescription(){
		return _description;
	}
	
	public boolean hasSubGroup(){
		return _subGroup != null;
	}
	
	public PurchaseOfferOptionGroup getSubGroup(){
		return _subGroup;
	}
	
	public PurchaseOfferOptionGroup getParentGroup(){
		return _parentGroup;
	}

	public PurchaseOfferOption(JSONObject obj, PurchaseOfferOptionGroup parent){

		if(obj != null){
			_parentGroup = parent;

			String temp = obj.optString("id");
			// The id, price, shipping and maximum quantity must be integer text, or
			// Integer.parseInt throws NumberFormatException.
			_id = Integer.parseInt(temp);

			_name = obj.optString("name");

			_description = obj.optString("description");
			// Only the exact lower-case text "null" is replaced by an empty description.
			if(_description==null || _description.equals("null")){
				_description = "";
			}
			
			// Formatting follows the device's default locale, not the group's currency field. For
			// example, 1999 cents becomes 19.99 and, under a US locale, "$19.99".
			NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
			
			temp = obj.optString("price_in_cents");
			_priceInCents = Integer.parseInt(temp);
			_priceString = formatter.format(_priceInCents/100.0);

			temp = obj.optString("shipping_in_cents");
			_shippingInCents = Integer.parseInt(temp);
			_shippingString = formatter.format(_shippingInCents/100.0);

			temp = obj.optString("max_quantity_allowed");
			_maxQuantity = Integer.parseInt(temp);
			
			// Reserved defaults to 0 and is subtracted from remaining. With no remaining value the
			// option is QUANTITY_NO_LIMIT instead.
			int quantityReserved = 0;
			temp = obj.optString("quantity_reserved");
			if(temp!=null && !temp.equalsIgnoreCase("null") && !temp.equalsIgnoreCase("")){
				quantityReserved = Integer.parseInt(temp);
			}

			temp = obj.optString("quantity_remaining");
			if(temp!=null && !temp.equalsIgnoreCase("null") && !temp.equals("")){
				_quantityRemaining = Integer.parseInt(temp)-quantityReserved;
			}
			else{
				_quantityRemaining = QUANTITY_NO_LIMIT;
			}
			
			JSONObject group = obj.optJSONObject("PurchaseOfferOptionGroup");
			if(group!=null){
				// The sub group sets its own options' parent to itself, not to this option.
				_subGroup = new PurchaseOfferOptionGroup(group);
			}
		}
	}
}
