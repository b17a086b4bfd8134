/*
 * Builds a purchase offer from JSON together with its images, option groups and base infos, each
 * parsed by its own class from a nested array. Shipping regions are not read from the JSON; the
 * caller hands them in and they are kept as given. The constructor calls setOptions with the
 * device's country code. setOptions may be called again later to rebuild the option groups from a
 * JSON object for another locale.
 */
package com.bellalor.volume.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOffer implements Serializable {

	private int										_id;
	private ArrayList<PurchaseOfferRegion>			_purchaseOfferRegions;
	private ArrayList<PurchaseOfferBaseInfos>		_purchaseOfferBaseInfos;
	private ArrayList<PurchaseOfferImage>			_images;
	private ArrayList<PurchaseOfferOptionGroup>		_optionGroups;
	private String									_requestedOptionsLocale;
	private String									_title;
	private String									_subTitle;
	private String									_name;
	private String									_soldOut;

	public int getId(){
		return _id;
	}

	public String getTitle(){
		return _title;
	}
	
	public String getName(){
		return _name;
	}

	public String getSubTitle(){
		return _subTitle;
	}

	public String getSoldOutText(){
		return _soldOut;
	}
	
	public String getRequestedOptionsLocale(){
		return _requestedOptionsLocale;
	}
	
	public ArrayList<PurchaseOfferOptionGroup> getOptionGroups(){
		return _optionGroups;
	}

	public ArrayList<PurchaseOfferImage> getImages() {
		return _images;
	}
	
	public ArrayList<PurchaseOfferRegion> getRegions() {
		return _purchaseOfferRegions;
	}

	public ArrayList<PurchaseOfferBaseInfos> getBaseInfos(){
		return _purchaseOfferBaseInfos;
	}

	public PurchaseOffer(JSONObject obj, ArrayList<PurchaseOfferRegion> regions){

		if(obj != null){

			_purchaseOfferRegions = regions;

			// A missing or non-numeric id is ignored and leaves the id at 0.
			final String idString = obj.optString("id");
			try{
				_id = Integer.parseInt(idString);
			}
			catch(NumberFormatException e){
				// data unavailable, do nothing
			}

			_title = obj.optString("title");

			_subTitle = obj.optString("sub_title");

			_name = obj.optString("name");

			_soldOut = obj.optString("sold_out_text");

			JSONArray images = obj.optJSONArray("PurchaseOfferImages");

			// The image list is created only for a non-empty array, so getImages returns null
			// rather than an empty list when there are no images. The base infos below follow the
			// same rule.
			if(images != null && images.length() > 0){
				_images = new ArrayList<PurchaseOfferImage>();
				for(int i=0; i<images.length(); i++){
					_images.add(new PurchaseOfferImage(images.optJSONObject(i)));
				}
			}
			
			// Locale.getDefault().getCountry() gives an upper-case code such as "US", or an empty
			// string if the default locale has no country.
			setOptions(obj, Locale.getDefault().getCountry());

			JSONArray optionInfos = obj.optJSONArray("PurchaseOfferBaseInfos");

			if(optionInfos != null && optionInfos.length() > 0){
				_purchaseOfferBaseInfos = new ArrayList<PurchaseOfferBaseInfos>();
				for(int i=0; i<optionInfos.length(); i++){
					_purchaseOfferBaseInfos.add(new PurchaseOfferBaseInfos(optionInfos.optJSONObject(i)));
				}
			}
		}
	}
	
	/**
	 * Unlike images, the option group list is always replaced by a new list, which is empty when
	 * the array is missing. The locale is only recorded here and is not used to filter the groups.
	 */
	public void setOptions(JSONObject obj, String locale){
		// default is the phone's country
		_requestedOptionsLocale = locale;
		_optionGroups = new ArrayList<PurchaseOfferOptionGroup>();
		final JSONArray optionGroups = obj.optJSONArray("PurchaseOfferOptionGroups");
		if(optionGroups != null && optionGroups.length() > 0){
			for(int i=0; i<optionGroups.length(); i++){
				_optionGroups.add(new PurchaseOfferOptionGroup(optionGroups.optJSONObject(i)));
			}
		}
	}
}
