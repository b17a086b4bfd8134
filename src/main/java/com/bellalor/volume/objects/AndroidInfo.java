/*
 * Holds app-store and menu image settings read from a JSON object, turning the literal string
 * "null" into a real null for the two image URLs and parsing the store version into an int.
 */
package com.bellalor.volume.objects;

import org.json.JSONObject;

public class AndroidInfo {
    public static final String TAG = AndroidInfo.class.getSimpleName();

    private String _menuHeaderUrl = null;
    private String _menuFooterUrl = null;
    private long _headerCreationTime = 0;
    private long _footerCreationTime = 0;
    private String _installUrl = null;
    /**
     * -1 marks a missing or unparseable store version and is also the value when the constructor
     * receives null.
     */
    private int _currentStoreVersion = -1;
    private String _packageName = null;

    public String getMenuHeaderImageUrl() {
        return _menuHeaderUrl;
    }

    public String getMenuFooterImageUrl() {
        return _menuFooterUrl;
    }

    public long getHeaderCreationTime() {
        return _headerCreationTime;
    }

    public long getFooterCreationTime() {
        return _footerCreationTime;
    }

    public String getInstallUrl() {
        return _installUrl;
    }

    public int getCurrentStoreVersion() {
        return _currentStoreVersion;
    }

    public String getPackageName() {
        return _packageName;
    }

    public AndroidInfo(JSONObject jsonObject) {
        // A null object leaves every field at its initial value: null strings, zero times and
        // version -1.
        if (jsonObject != null) {
            _menuHeaderUrl = jsonObject.optString("menu_header_image");
            _menuFooterUrl = jsonObject.optString("menu_footer_image");
            _headerCreationTime = jsonObject.optLong("menu_header_creation_time");
            _footerCreationTime = jsonObject.optLong("menu_footer_creation_time");

            // if the imageUrls == "null" - there's no image for this Tag
            if (_menuHeaderUrl.equalsIgnoreCase("null")) {
                // The match ignores case, so "NULL" or "Null" are cleared too.
                _menuHeaderUrl = null;
            }

            if (_menuFooterUrl.equalsIgnoreCase("null")) {
                _menuFooterUrl = null;
            }

            // current store version
            String store_version = jsonObject.optString("current_store_version");
            try {
                // Any text that is not a plain integer, such as "12a", throws and is caught,
                // leaving -1.
                _currentStoreVersion = Integer.parseInt(store_version);
            } catch (NumberFormatException nfe) {
                _currentStoreVersion = -1;
            }

            _installUrl = jsonObject.optString("install_url");
            _packageName = jsonObject.optString("package_name");
        }
    }
}
