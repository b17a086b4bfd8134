/*
 * Lazily created singleton for app settings. It holds values read from the SharedPreferences file
 * PREFS_NAME, falling back to app resources, plus feature flags kept in memory and a country code
 * looked up from the last known location. The constructor loads the preferences first and then the
 * country code. Each setter that persists a value writes it and then reloads all stored fields, so
 * the fields are refreshed from the file. The boolean flags and the band name live only in memory.
 * The menu is rebuilt from a stored JSON array of MenuItem objects on each load.
 */
package com.bellalor.volume.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.objects.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AppSettingsManager {
	/**
	 * Name of the preferences file, opened with mode 0 (private) each time it is read or written.
	 */
	public static final String PREFS_NAME = "Vol.meAppSettingsPrefs";

	private static AppSettingsManager _instance = null;
	
	private ArrayList<MenuItem> _menuItems;
	/**
	 * Raw menu JSON from preferences, and the source that _menuItems is parsed from on each load.
	 */
	private String _menuItemsJSONString;
	private ArrayList<Integer> _tweetedPrizes;
	private String _twitterAccount;
	private String _twitterHash;
	private String _welcomeDisplayedIds;
	private boolean _hasUnredeemed = false;
	private boolean _hasNotification = false;
	private boolean _hasCampaign = false;
	private boolean _hasCampaignMessage = false;
	private boolean _hasRdio = false;
	private boolean _hasPurchaseOffers = false;
	private boolean _hasExclusiveContent = false;

	private String _bandName;
	private int _bandId;
	private int _fanId;
	private String _facebookAppId;
	private String _twitterConsumerKey;
	private String _twitterConsumerSecret;
	private String _appVersion;
	private String _copyrightString;
	private String _pushUUID;
	
	/**
	 * Stays null unless a last known location could be turned into an address.
	 */
	private String _currentLocale = null;
	
	/**
	 * Taken from VolumeApplication.APPLICATION when the instance is created, and used only by
	 * loadCurrentLocale.
	 */
	private VolumeApplication _application;
	
	public static AppSettingsManager getInstance () {
		if (_instance == null) {
			_instance = new AppSettingsManager();
		}
		
		return _instance;
	}
	
	private AppSettingsManager () {
		_application = VolumeApplication.APPLICATION;
		loadSettingsFromSharedPreferences();
		loadCurrentLocale();
	}
	
	/**
	 * Re-reads every persisted field. It is called by the constructor and after each write, so it
	 * also picks up any values written to the same file by other code.
	 */
	public void loadSettingsFromSharedPreferences () {
		try {
			// The version is versionName and versionCode joined by a dot, so name 2.1 and code 14
			// give "2.1.14". Any failure while reading the package info gives "-1.0.0".
			_appVersion = VolumeApplication.APPLICATION.getPackageManager().getPackageInfo(VolumeApplication.APPLICATION.getPackageName(), 0).versionName + "." + VolumeApplication.APPLICATION.getPackageManager().getPackageInfo(VolumeApplication.APPLICATION.getPackageName(), 0).versionCode;
		}
		
		catch (Exception e) {
			_appVersion = "-1.0.0";
		}

		SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, 0);
		// A stored value wins over the resource default, so until something is written the
		// resource values are used. fan_id defaults to -1, and the push id, menu JSON and welcome
		// ids default to empty strings.
		_bandId = settings.getInt("band_id", VolumeApplication.APPLICATION.getResources().getInteger(R.integer.band_id));
		_facebookAppId = settings.getString("facebook_app_id", VolumeApplication.APPLICATION.getResources().getString(R.string.facebook_app_id));
		_twitterConsumerKey = settings.getString("twitter_consumer_key", VolumeApplication.APPLICATION.getResources().getString(R.string.twitter_consumer_key));
		_twitterConsumerSecret = settings.getString("twitter_consumer_secret", VolumeApplication.APPLICATION.getResources().getString(R.string.twitter_consumer_secret));
		_copyrightString = settings.getString("copyright_string", VolumeApplication.APPLICATION.getResources().getString(R.string.copyright_info));
		_twitterAccount = settings.getString("twitter_account", VolumeApplication.APPLICATION.getResources().getString(R.string.band_twitter));
		_twitterHash = settings.getString("twitter_hash", VolumeApplication.APPLICATION.getResources().getString(R.string.twitter_hash));
		_menuItemsJSONString = settings.getString("menu_json", "");
		_fanId = settings.getInt("fan_id", -1);
		_pushUUID = settings.getString("ua_ap_id", "");
		_welcomeDisplayedIds = settings.getString("welcome_displayed_ids", "");
		
		JSONArray menuItemsArray;
		
		// A stored string that is not a JSON array, including the empty default, lands in the
		// catch and gives an empty list.
		try {
			menuItemsArray = new JSONArray(_menuItemsJSONString);
			
			int size = menuItemsArray.length();
			
			// A new list is built only for a non-empty array and replaces the previous one. For an
			// empty array the old list stays, which is still null on the first load, so
			// getMenuItems can return null.
			if (size > 0) {
				_menuItems = new ArrayList<MenuItem>();
			}
			
			for (int i = 0; i < size; i++) {
				_menuItems.add(new MenuItem(menuItemsArray.optJSONObject(i)));
			}
		
		} catch (JSONException e) {
			_menuItems = new ArrayList<MenuItem>();
		}
	}
	
	public int getBandId () {
		return _bandId;
	}
	
	public String getFacebookAppId () {
		return _facebookAppId;
	}
	
	public String getTwitterConsumerKey () {
		return _twitterConsumerKey;
	}
	
	public String getTwitterConsumerSecret () {
		return _twitterConsumerSecret;
	}
	
	public String getApplicationVersion () {
		return _appVersion;
	}
	
	public String getCopyrightString () {
		return _copyrightString;
	}
	
	public boolean hasRdioEnabled () {
		return _hasRdio;
	}
	
	public int getFanId () {
		return _fanId;
	}
	
	public String getPushUUID () {
		return _pushUUID;
	}
	
	/**
	 * These flags are not persisted and start as false in each new instance.
	 */
	public void setHasUnredeemedPrizes (boolean hasUnredeemed) {
		_hasUnredeemed = hasUnredeemed;
	}
	
	public boolean hasUnredeemedPrizes () {
		return _hasUnredeemed;
	}

    public void setHasExclusiveContent(boolean hasExclusiveContent) {
        _hasExclusiveContent = hasExclusiveContent;
    }

    public boolean hasExclusiveContent() {
        return _hasExclusiveContent;
    }
	
	public void setHasNotification (boolean val) {
		_hasNotification = val;
	}
	
	public boolean hasNotification () {
		return _hasNotification;
	}
	
	public void setHasCampaign (boolean val) {
		_hasCampaign = val;
	}
	
	public boolean hasCampaign () {
		return _hasCampaign;
	}
	
	public void setHasCampaignMessage (boolean val) {
		_hasCampaignMessage = val;
	}
	
	public boolean hasCampaignMessage () {
		return _hasCampaignMessage;
	}
	
	public void setHasPurchaseOffers (boolean val) {
		_hasPurchaseOffers = val;
	}
	
	public boolean hasPurchaseOffers () {
		return _hasPurchaseOffers;
	}
	
	public void setValuesFromAppInfo (AppInfoModel appInfo) {
		SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, 0);
		_bandName = appInfo.getBand().getName();
		settings.edit().putString("copyright_string", appInfo.getAppInfo().getCopyright()).commit();
		settings.edit().putString("twitter_account", appInfo.getAppInfo().getTwitterAccount()).commit();
		settings.edit().putString("twitter_hash", appInfo.getAppInfo().getTwitterHash()).commit();
		settings.edit().commit();
		
		loadSettingsFromSharedPreferences();
	}
	
	/**
	 * The string is stored under menu_json, and the reload parses it into the menu items.
	 */
	public void setMenuJSON (String playerJSON) {
		SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, 0);
		settings.edit().putString("menu_json", playerJSON).commit();
		loadSettingsFromSharedPreferences();
	}
	
	/**
	 * Stored under ua_ap_id, which getPushUUID reads back after the reload.
	 */
	public void setPushUUID (String apid) {
		SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, 0);
		settings.edit().putString("ua_ap_id", apid).commit();
		loadSettingsFromSharedPreferences();
	}
	
	/**
	 * Stored under fan_id, so it outlives the instance, unlike the boolean flags.
	 */
	public void setFanId (int id) {
		SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, 0);
		settings.edit().putInt("fan_id", id).commit();
		loadSettingsFromSharedPreferences();
	}
	
	public ArrayList<MenuItem> getMenuItems () {
		return _menuItems;
	}
	
	public String getBandsTwitterHandle () {
		return "@" + _twitterAccount;
	}
	
	/**
	 * Returns the value stored under twitter_hash, not twitter_account.
	 */
	public String getBandsTwitterAccount () {
		return _twitterHash;
	}
	
	public String getBandName () {
		return _bandName;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, and NullPointerException
	 * while the list is null.
	 */
	public MenuItem getMenuItem (int position) throws IndexOutOfBoundsException {
		return _menuItems.get(position);
	}
	
	/**
	 * Linear search that compares controller names ignoring case. It returns the first match, or
	 * null when nothing matches.
	 */
	public MenuItem getMenuItemFromController (String controller) {
		MenuItem foundItem = null;
		
		for (MenuItem item : _menuItems) {
			if (item.getController().equalsIgnoreCase(controller)) {
				foundItem = item;
				break;
			}
		}
		
		return foundItem;
	}
	
	/**
	 * Picks the best provider with no criteria and enabledOnly false, then reads that provider's
	 * cached last known location without asking for a new fix.
	 */
	private void loadCurrentLocale () {
		LocationManager locationManager = (LocationManager) _application.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);
		Geocoder geocoder;
		
		if (location != null) {
			geocoder = new Geocoder(_application);
			
			try {
				// Only the first address is used. An empty result makes get(0) throw, and that is
				// swallowed by the catch below together with any geocoder error, leaving the
				// country code null.
				Address address = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0);
				_currentLocale = address.getCountryCode();
			}
			
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the country code of the looked-up address, such as "US", or null when it is unknown.
	 */
	public String getCurrentLocale () {
		return _currentLocale;
	}
}
