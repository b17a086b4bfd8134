/*
 * Builds a navigation menu entry from JSON and maps its icon name to a bundled drawable resource.
 * Text fields are copied as given. The icon name is compared, ignoring case, against a fixed set
 * of names, and any unknown name falls back to the globe drawable. With a null JSON object every
 * field stays at its default and the resource id stays 0.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.R;

import org.json.JSONObject;

public class MenuItem {
	/**
	 * Id assigned when the id read from JSON is null.
	 */
	public static final String NO_MENU_ID = "0";
	
	private String _id;
	private String _icon;
	/**
	 * Zero means no resource; only a null JSON object leaves it at zero, because the constructor
	 * otherwise always assigns a drawable.
	 */
	private int _iconResourceId = 0;
	private String _title;
	private String _controller;
	private String _url;
	
	public String getId() {
		return _id;
	}

	public String getIcon() {
		return _icon;
	}

	public int getIconResourceId() {
		return _iconResourceId;
	}
	
	public String getTitle() {
		return _title;
	}

	public String getController() {
		return _controller;
	}

	public String getURL() {
		return _url;
	}

	public MenuItem(JSONObject JSON) {
		if(JSON != null) {
			this._id = JSON.optString("id");
			
			if(_id == null)
				_id = NO_MENU_ID;
			
			this._icon = JSON.optString("icon");
			this._title = JSON.optString("title");
			this._controller = JSON.optString("controller");
			this._url = JSON.optString("url");
			
			// Matching ignores case, so "Gift.PNG" selects the gift drawable. Two names,
			// "exclusive-content" and "cart", carry no ".png" suffix. A missing "icon" key yields
			// "", which reaches the globe fallback.
			if(_icon.equalsIgnoreCase("gift.png"))
				_iconResourceId = R.drawable.gift_menu;
			else if(_icon.equalsIgnoreCase("notifications.png"))
				_iconResourceId = R.drawable.notifications_menu;
			else if(_icon.equalsIgnoreCase("accounts.png"))
				_iconResourceId = R.drawable.accounts;
			else if(_icon.equalsIgnoreCase("social.png"))
				_iconResourceId = R.drawable.social_menu;
			else if(_icon.equalsIgnoreCase("news.png"))
				_iconResourceId = R.drawable.news_menu;
			else if(_icon.equalsIgnoreCase("merch.png"))
				_iconResourceId = R.drawable.merch_menu;
			else if(_icon.equalsIgnoreCase("events.png"))
				_iconResourceId = R.drawable.events_menu;
			else if(_icon.equalsIgnoreCase("globe.png"))
				_iconResourceId = R.drawable.globe_menu;
			else if(_icon.equalsIgnoreCase("bio.png"))
				_iconResourceId = R.drawable.bio_menu;
			else if(_icon.equalsIgnoreCase("songs.png"))
				_iconResourceId = R.drawable.songs_menu;
			else if(_icon.equalsIgnoreCase("videos.png"))
				_iconResourceId = R.drawable.videos_menu;	
			else if(_icon.equalsIgnoreCase("flag.png"))
				_iconResourceId = R.drawable.flag;
			else if(_icon.equalsIgnoreCase("exclusive-content"))
				_iconResourceId = R.drawable.exclusive_content_menu;
			else if(_icon.equalsIgnoreCase("messages.png"))
                _iconResourceId = R.drawable.message_menu;
			else if(_icon.equalsIgnoreCase("cart"))
				_iconResourceId = R.drawable.offers_menu;
			else {
                _iconResourceId = R.drawable.globe_menu;  // fallback for unknown icon names
			}
		}
	}
}
