/*
 * Builds the purchase catalogue from one JSON reply. It holds the accepted card types and a flat
 * list of shipping regions, each tagged with the id, name, currency, locale and field titles of
 * its parent country. It also holds a single PurchaseOffer that receives those regions. setOptions
 * later routes an options reply to the offer whose id matches; it needs the constructor to have
 * run with a non-null object, because the offer list is created only there.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.objects.CreditCardType;
import com.bellalor.volume.objects.PurchaseOffer;
import com.bellalor.volume.objects.PurchaseOfferRegion;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOfferModel implements Serializable {

	public static final String TAG = "PurchaseOfferModel";
	private ArrayList<PurchaseOffer> _purchaseOffers;
	private ArrayList<CreditCardType> _creditCardTypes;

	public ArrayList<PurchaseOffer> getPurchaseOffers() {
		return _purchaseOffers;
	}
	
	public ArrayList<CreditCardType> getCreditCardTypes() {
		return _creditCardTypes;
	}

	public PurchaseOfferModel(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONArray creditCardTypesArray = jsonObject.optJSONArray("CreditCardTypes");
			// An absent or empty array leaves _creditCardTypes null rather than empty, so callers
			// of getCreditCardTypes must handle null.
			if (creditCardTypesArray != null && creditCardTypesArray.length() > 0) {
				_creditCardTypes = new ArrayList<CreditCardType>();
				for (int i = 0; i < creditCardTypesArray.length(); i ++) {
					_creditCardTypes.add(new CreditCardType(creditCardTypesArray.optJSONObject(i)));
				}
			}
			JSONArray countriesArray = jsonObject.optJSONArray("ShippingCountries");
			// Regions from every country go into this one list, in country order. It stays empty,
			// not null, when there are no countries.
			ArrayList<PurchaseOfferRegion> regions = new ArrayList<PurchaseOfferRegion>();
			if (countriesArray != null && countriesArray.length() > 0) {
				for (int i = 0; i < countriesArray.length(); i ++) {
					JSONObject countryObject = countriesArray.optJSONObject(i);
					String countryIdString = countryObject.optString("id");
					// A non-numeric id, such as the empty string optString gives for a missing
					// key, makes parseInt throw and leaves -1 as the country id.
					int countryId = -1;
					try {
						countryId = Integer.parseInt(countryIdString);
					} catch (Exception ex) {
						// keep -1 when the id is not numeric
					}
					String countryName = countryObject.optString("name");
					String currency = countryObject.optString("currency");
					String locale = countryObject.optString("locale");
					String countryRegionTitle = countryObject.optString("region_title");
					String countryPostcodeTitle = countryObject.optString("postcode_title");
					JSONArray regionsArray = countriesArray.optJSONObject(i).optJSONArray("Regions");
					for (int j = 0; j < regionsArray.length(); j ++) {
						regions.add(new PurchaseOfferRegion(regionsArray.optJSONObject(j), countryId, countryName, currency, locale, countryRegionTitle, countryPostcodeTitle));
					}
				}
			}
			JSONObject purchaseOffer = jsonObject.optJSONObject("PurchaseOffer");
			_purchaseOffers = new ArrayList<PurchaseOffer>();
			// The list holds exactly one offer here. It is built even when the PurchaseOffer key
			// is missing and optJSONObject returns null.
			_purchaseOffers.add(new PurchaseOffer(purchaseOffer, regions));
		}
	}
	
	/**
	 * Reads the offer id from the reply's PurchaseOffer object and passes the whole reply and
	 * locale to the first offer with that id. A reply whose id matches no offer changes nothing.
	 */
	public void setOptions(JSONObject jsonObject, String locale) {
		if (jsonObject != null) {
			int purchaseOfferId = (jsonObject.optJSONObject("PurchaseOffer").optInt("id"));
			for (PurchaseOffer curOffer : _purchaseOffers) {
				if (curOffer.getId() == purchaseOfferId) {
					curOffer.setOptions(jsonObject, locale);
					return;
				}
			}
		}
	}
	
}
