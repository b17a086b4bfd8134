/*
 * One shipping region of a country, built from a JSON object for the region plus country-wide
 * values that the caller passes in: id, name, currency, locale and field titles. Only the region
 * id, name, abbreviation and tax percentage come from the JSON. The flag drawable is chosen last,
 * from the country locale.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.R;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseOfferRegion implements Serializable {

  private int     _id;
  private int		_shippingCountryId;
  private int		_shippingRegionId;
  private String	_shippingCountryLocale;
  private int		_shippingFlagDrawableId;
  private String	_shippingRegionName;
  private String	_shippingRegionAbbreviation;
  private String	_shippingCountryPostcodeTitle;
  private String	_shippingCountryRegionTitle;
  private String	_shippingCountryName;
  private String	_currency;
  private double  _taxPercentage;

  public int getId(){
  	return _id;
  }

  public int getShippingRegionId(){
  	return _shippingRegionId;
  }

  public int getShippingCountryId(){
  	return _shippingCountryId;
  }

  public String getShippingCountryLocale(){
    return _shippingCountryLocale;
  }
  
  public int getShippingFlagDrawableId() {
    return _shippingFlagDrawableId;
  }

  public String getShippingRegionName(){
  	return _shippingRegionName;
  }

  public String getShippingRegionAbbreviation(){
  	return _shippingRegionAbbreviation;
  }

  public String getShippingCountryPostcodeTitle(){
  	return _shippingCountryPostcodeTitle;
  }

  public String getShippingCountryRegionTitle(){
  	return _shippingCountryRegionTitle;
  }

  public String getShippingCountryName(){
  	return _shippingCountryName;
  }

  public String getCurrency() {
  	return _currency;
  }

  public double getTaxPercentage(){
  	return _taxPercentage;
  }

  public PurchaseOfferRegion(JSONObject obj, int shippingCountryId, String shippingCountryName, String currency, String shippingCountryLocale, String shippingCountryRegionTitle, String shippingCountryPostcodeTitle){

  	if(obj != null){

  	  _shippingCountryId = shippingCountryId;
  	  
  	  _shippingCountryName = shippingCountryName;

  	  _currency = currency;

  	  _shippingCountryLocale = shippingCountryLocale;
  	  
  	  _shippingCountryPostcodeTitle = shippingCountryPostcodeTitle;
  	  
  	  _shippingCountryRegionTitle = shippingCountryRegionTitle;
  	  
  	  String temp = obj.optString("id");
  	  try{
  	    // A missing or non-numeric id becomes -1.
  	    _id = Integer.parseInt(temp);
  	  }
  	  catch(Exception e){
  	    _id = -1;
  	  }

  	  // the region id is read from the same "id" field
  	  temp = obj.optString("id");
  	  try{
  	    _shippingRegionId = Integer.parseInt(temp);
  	  }
  	  catch(Exception e){
  	    _shippingRegionId = -1;
  	  }

  	  _shippingRegionName = obj.optString("name");

  	  _shippingRegionAbbreviation = obj.optString("abbreviation");

  	  temp = obj.optString("tax_percentage");
  	  // The tax percentage must be numeric text. An empty or bad value makes Double.parseDouble
  	  // throw NumberFormatException.
  	  _taxPercentage = Double.parseDouble(temp);
  	  
  	  // Runs after the locale is stored. A null shippingCountryLocale would make the
  	  // equalsIgnoreCase call throw NullPointerException.
  	  this.setFlagDrawableId(_shippingCountryLocale);
  	}
  }
  
  private void setFlagDrawableId(String locale){
    // Matching ignores case and accepts "ca", "us" or "usa". Any other locale leaves the flag id
    // at 0, with no fallback flag, unlike the option group.
    if(locale.equalsIgnoreCase("ca")){
      _shippingFlagDrawableId = R.drawable.ca;
    }
    else if(locale.equalsIgnoreCase("us") || locale.equalsIgnoreCase("usa")){
      _shippingFlagDrawableId = R.drawable.us;
    }
  }
}
