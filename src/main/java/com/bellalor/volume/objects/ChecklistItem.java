/*
 * Builds a checklist entry either from JSON or from an id, title and URL, mapping the JSON type
 * string onto ChecklistItemType.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.enums.ChecklistItemType;

import org.json.JSONObject;

public class ChecklistItem {
    private int _id;
    private int _contentGroupId;
    private String _title;
    private String _url;
    private ChecklistItemType _type;

    public int getId() {
        return _id;
    }

    public int getContentGroupId() {
        return _contentGroupId;
    }

    public String getTitle() {
        return _title;
    }

    public String getUrl() {
        return _url;
    }

    public ChecklistItemType getType() {
        return _type;
    }

    public ChecklistItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            String idString = jsonObject.optString("id");
            // Throws NumberFormatException when the id is missing or not a plain integer, so a bad
            // entry aborts the whole object.
            _id = Integer.parseInt(idString);

            _title = jsonObject.optString("title");
            _url = jsonObject.optString("url");
            // if the Url == "null" there's no Url for this checklist item
            if (_url.equals("null")) {
                // Only the exact lower-case text "null" is cleared; unlike other classes here this
                // check is case-sensitive.
                _url = null;
            }

            // Set type
            setType(jsonObject.optString("type"));
        }
    }

    /**
     * Leaves the type null and the content group id zero.
     */
    public ChecklistItem(int id, String title, String url) {
        _id = id;
        _title = title;
        _url = url;
    }

    /**
     * Any type string matching neither enum value, ignoring case, leaves _type unchanged.
     */
    private void setType(String type) {
        if (type.equalsIgnoreCase(ChecklistItemType.BEACON_CHECKIN.getType())) {
            _type = ChecklistItemType.BEACON_CHECKIN;
        } else if (type.equalsIgnoreCase(ChecklistItemType.CUSTOM.getType())) {
            _type = ChecklistItemType.CUSTOM;
        }
    }

}
