/*
 * A named, localized group of purchase offer options read from JSON. It builds each option with
 * itself as parent, and an option can hold a further group, so groups form a tree. The top of that
 * tree is marked by a parent option id equal to NO_PARENT_OPTION.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOfferOptionGroup implements Serializable {
	
	public static final String TAG = "PurchaseOfferOptionGroup";
	public static final int NO_PARENT_OPTION = 0;
	
	private int								_id;
	private int								_parentOptionId;
	private String							_name;
	private String							_locale;
	private String							_currency;
	private ArrayList<PurchaseOfferOption> 	_options;
	
	public int getId(){
		return _id;
	}
	
	public int getParentOptionId(){
		return _parentOptionId;
	}
	
	public boolean isRootGroup(){
		return _parentOptionId == NO_PARENT_OPTION;
	}

	public ArrayList<PurchaseOfferOption> getOptions(){
		return _options;
	}
	
	public String getName(){
		return _name;
	}
	
	// the locale of the option group ("ca", "us", etc)
	public String getLocale(){
		return _locale;
	}
	
	// the currency used by the options in the group
	public String getCurrency(){
		return _currency;
	}

	public PurchaseOfferOptionGroup(JSONObject obj){

		if(obj != null){
			String temp = obj.optString("id");
			try{
				// A missing or non-numeric id is ignored and leaves 0.
				_id  = Integer.valueOf(temp);
			}
			catch(Exception e){
				// nothing here
			}
			
			temp = obj.optString("parent_option_id");
			try{
				// A missing or bad parent option id also leaves 0. That equals NO_PARENT_OPTION,
				// so such a group counts as a root group.
				_parentOptionId = Integer.valueOf(temp);
			}
			catch(Exception e){
				// nothing here
			}
			
			// Name, locale and currency are set before the options are built, so they are already
			// in place when this group is handed to each option.
			_name = obj.optString("name");
			_locale = obj.optString("locale");
			_currency = obj.optString("currency");
			
			JSONArray options = obj.optJSONArray("PurchaseOfferOptions");
			
			// getOptions returns null, not an empty list, when the array is missing or empty.
			if(options != null && options.length() > 0){
				_options = new ArrayList<PurchaseOfferOption>();
				for(int i=0; i<options.length(); i++){
					_options.add(new PurchaseOfferOption(options.optJSONObject(i), this));
				}
			}
		}
	}
	
	public int getFlagDrawableId(){
		// falls back to the Canadian flag for unknown locales
		if(_locale.equalsIgnoreCase("ca")){
			return R.drawable.ca;
		}
		else if(_locale.equalsIgnoreCase("us")){
			return R.drawable.us;
		}
		return R.drawable.ca;
	}
}
