/*
 * Builds a content group from a JSON object and answers lookups on its beacon list by major and
 * minor number. The constructor reads the scalar fields first. It sets the type only when the
 * "type" text matches BEACON_UNLOCKED, ignoring case. It fills the beacon list only for that type,
 * and fills the checklist whenever its array is present. Both lists stay null when their arrays
 * are absent, so callers of the list getters must handle null; hasBeacon and
 * getExclusiveContentBeacon already do. The unlocked flag starts from the JSON and can later be
 * changed through setUnlocked.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.enums.ContentGroupType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentGroup implements Serializable {
	public static final String TAG = "ContentGroup";
	
	private String _id;
	private ContentGroupType _type;
	private String _name;
	private String _screenTitle;
	private boolean _hasWith;
	private String _imageUrl;
	private String _description;
	private String _lockedText;
	private ArrayList<ChecklistItem> _checklistItems;
	private ArrayList<ExclusiveContentBeacon> _beacons;
	private boolean _unlocked;
	
	/**
	 * Parses the stored id text on every call; throws NumberFormatException when the id is empty,
	 * null (as after a null JSON object) or not an integer.
	 */
	public int getId() {
		return Integer.parseInt(_id);
	}

	public ContentGroupType getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public String getScreenTitle() {
		return _screenTitle;
	}

	public boolean hasWith() {
		return _hasWith;
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public String getDescription() {
		return _description;
	}

	public String getLockedText() {
		return _lockedText;
	}

	public boolean isUnlocked() {
		return _unlocked;
	}

	public ArrayList<ChecklistItem> getChecklistItems() {
		return _checklistItems;
	}

	public ArrayList<ExclusiveContentBeacon> getBeacons() {
		return _beacons;
	}

	public void setUnlocked(boolean unlocked) {
		this._unlocked = unlocked;
	}

	/**
	 * Linear scan that stops at the first beacon whose major and minor both equal the arguments;
	 * returns false when the list is null or empty.
	 */
	public boolean hasBeacon(int major, int minor) {
		boolean found = false;
		
		if(_beacons != null) {
			ExclusiveContentBeacon curBeacon;
			Iterator<ExclusiveContentBeacon> beaconIterator = _beacons.iterator();
			
			while(!found) {
				if(!beaconIterator.hasNext())
					break;
				
				curBeacon = beaconIterator.next();
				
				if(curBeacon.getMajor() == major && curBeacon.getMinor() == minor)
					found = true;
			}
		}
		
		return found;
	}	

	/**
	 * Same scan as hasBeacon, but returns the first matching beacon itself, or null when nothing
	 * matches or the list is null.
	 */
	public ExclusiveContentBeacon getExclusiveContentBeacon(int major, int minor) {
		ExclusiveContentBeacon retBeacon = null;
		
		if(_beacons != null) {
			ExclusiveContentBeacon curBeacon;
			Iterator<ExclusiveContentBeacon> beaconIterator = _beacons.iterator();
			
			while(retBeacon == null) {
				if(!beaconIterator.hasNext())
					break;
				
				curBeacon = beaconIterator.next();
				
				if(curBeacon.getMajor() == major && curBeacon.getMinor() == minor)
					retBeacon = curBeacon;
			}
		}
		
		return retBeacon;
	}	
	
	public ContentGroup(JSONObject JSON) {
		if(JSON != null) {
			this._id = JSON.optString("id");
			this._name = JSON.optString("name");
			setTypeFromString(JSON.optString("type"));
			this._screenTitle = JSON.optString("access_screen_title");
			// Defaults to true when the key is absent.
			this._hasWith = JSON.optBoolean("has_with", true);
			this._imageUrl = JSON.optString("image_url");
			this._description = JSON.optString("description");
			this._lockedText = JSON.optString("lock_text");
			// Only the exact text "1" counts as unlocked; a numeric 1 also becomes "1" through
			// optString, while "true" or "0" give false.
			this._unlocked = "1".equals(JSON.optString("unlocked"));

			// Beacons are read only for beacon-unlocked groups; other types keep _beacons null
			// even when the JSON carries a Beacons array.
			if(_type == ContentGroupType.BEACON_UNLOCKED) {
				JSONArray beaconsArray = JSON.optJSONArray("Beacons");
				
				if(beaconsArray != null) {
					this._beacons = new ArrayList<ExclusiveContentBeacon>();
					
					for(int i = 0; i < beaconsArray.length(); i++) {
						// optJSONObject gives null for a non-object element, and the beacon built
						// from it keeps default fields, with major and minor both 0.
						_beacons.add(new ExclusiveContentBeacon(beaconsArray.optJSONObject(i)));
					}
				}
			}
			
			JSONArray checkListArray = JSON.optJSONArray("ChecklistItems");
			
			if(checkListArray != null) {
				this._checklistItems = new ArrayList<ChecklistItem>();
				
				for(int i = 0; i < checkListArray.length(); i++)  {
					_checklistItems.add(new ChecklistItem(checkListArray.optJSONObject(i)));
				}
			}
		}
	}

	/**
	 * Both sides are lowered before comparing, so any case of the BEACON_UNLOCKED text matches;
	 * any other text leaves _type null.
	 */
	private void setTypeFromString(String typeString) {
		if(typeString.toLowerCase().equals(ContentGroupType.BEACON_UNLOCKED.getType().toLowerCase())) {
			_type = ContentGroupType.BEACON_UNLOCKED;
		}
	}	
}
