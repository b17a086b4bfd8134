/*
 * Turns the app-info JSON response into Band, AppInfo and AndroidInfo objects plus a list of menu
 * items, exposed through plain getters. The raw menu array is also written as a string to the
 * AppSettingsManager singleton while parsing.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.objects.AndroidInfo;
import com.bellalor.volume.objects.AppInfo;
import com.bellalor.volume.objects.Band;
import com.bellalor.volume.objects.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoModel
{
	public static final String TAG = "AppInfoModel";
	
	private AppInfo _appInfo;
	public AppInfo getAppInfo()
	{
		return _appInfo;
	}
	
	private AndroidInfo _androidInfo;
	public AndroidInfo getAndroidInfo()
	{
		return _androidInfo;
	}
	
	private Band _band;
	public Band getBand()
	{
		return _band;
	}
	
	private ArrayList<MenuItem> _menuItems;
	public ArrayList<MenuItem> getMenuItems()
	{
		return _menuItems;
	}
	
	/**
	 * A null argument leaves every field null. Otherwise Band, AppInfo and AndroidInfo are always
	 * constructed, even when their key is absent, in which case their constructors receive null.
	 */
	public AppInfoModel(JSONObject jsonObj)
	{
		if (jsonObj == null)
		{
			return;
		}
		
		JSONObject bandObj = jsonObj.optJSONObject("Band");
		_band = new Band(bandObj);
		
		JSONObject appInfoObj = jsonObj.optJSONObject("AppInfo");
		_appInfo = new AppInfo(appInfoObj);
		
		JSONObject androidInfoObj = jsonObj.optJSONObject("AndroidInfo");
		_androidInfo = new AndroidInfo(androidInfoObj);
		
		JSONArray menuListArray = jsonObj.optJSONArray("Menu");
		if (menuListArray != null)
		{
			// The settings manager gets the raw menu JSON before any item is parsed.
			AppSettingsManager.getInstance().setMenuJSON(menuListArray.toString());
			
			int len = menuListArray.length();
			
			// _menuItems stays null both when "Menu" is absent and when it is an empty array, so
			// callers must null-check the getter.
			if (len > 0)
				_menuItems = new ArrayList<MenuItem>();
			
			for (int i = 0; i < len; i++)
			{
				JSONObject menuItem = menuListArray.optJSONObject(i);
				_menuItems.add(new MenuItem(menuItem));
			}
		}
	}
}
