/*
 * Reads app theming and setup settings from a JSON object: a set of colour strings, social and
 * store links, display name, setup screen texts, a flag forcing account connection, and an account
 * status mapped onto the AccountStatus enum. All work happens in the constructor, which copies
 * each key with optString or optBoolean and then calls setAccountStatus; the getters only return
 * the stored values.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.enums.AccountStatus;

import org.json.JSONObject;

public class AppInfo {
    public static final String TAG = AppInfo.class.getSimpleName();

    /**
     * Colour values are kept exactly as the JSON gives them; no parsing or validation of their
     * format happens here.
     */
    private String _headerFontColour;
    private String _secondaryFontColour;
    private String _backgroundColour;
    private String _primaryFontColour;
    private String _gradientTopColour;
    private String _gradientBottomColour;
    private String _titlebarHeaderColour;
    private String _titlebarSubHeaderColour;
    private String _tabBarColour;
    private String _linkColour;
    private String _altCellColour;
    private String _twitterHash;
    private String _copyright;
    private String _merchUrl;
    private String _titleColour;
    private String _iconImage;
    private String _twitterAccount;
    private String _appDisplayName;

    /**
     * Stays false when the key is absent or the whole object is null.
     */
    private boolean _forceAccountConnect = false;
    private String _setup_header_text = null;
    private String _setup_content_text = null;
    private String _setup_accounts_header_text = null;

    /**
     * Null only when the constructor got a null object; otherwise one of ACTIVE, INACTIVE or
     * UNKNOWN.
     */
    private AccountStatus _accountStatus;

    public String getHeaderFontColour () {
        return _headerFontColour;
    }

    public String getSecondaryFontColour () {
        return _secondaryFontColour;
    }

    public String getBackgroundColour () {
        return _backgroundColour;
    }

    public String getPrimaryFontColour () {
        return _primaryFontColour;
    }

    public String getGradientTopColour () {
        return _gradientTopColour;
    }

    public String getGradientBottomColour () {
        return _gradientBottomColour;
    }

    public String getTitlebarHeaderColour () {
        return _titlebarHeaderColour;
    }

    public String getTitlebarSubHeaderColour () {
        return _titlebarSubHeaderColour;
    }

    public String getTabBarColour () {
        return _tabBarColour;
    }

    public String getLinkColour () {
        return _linkColour;
    }

    public String getAltCellColour () {
        return _altCellColour;
    }

    public String getTwitterHash () {
        return _twitterHash;
    }

    public String getCopyright () {
        return _copyright;
    }

    public String getMerchUrl () {
        return _merchUrl;
    }

    public String getTitleColour () {
        return _titleColour;
    }

    public String getIconImage () {
        return _iconImage;
    }

    public String getTwitterAccount () {
        return _twitterAccount;
    }

    public String getAppDisplayName () {
        return _appDisplayName;
    }

    public boolean forceAccountConnect () {
        return _forceAccountConnect;
    }

    public String getSetupHeaderText () {
        return _setup_header_text;
    }

    /**
     * Returns the setup content text read from "setup_content_text".
     */
    public String getSetupContextText () {
        return _setup_content_text;
    }

    public String getAccountsHeaderText () {
        return _setup_accounts_header_text;
    }

    public AccountStatus getAccountStatus() {
        return _accountStatus;
    }

    /**
     * With a null object nothing is assigned, so every string getter returns null and
     * getAccountStatus returns null, not UNKNOWN. With a non-null object a missing string key
     * gives the empty string from optString rather than null.
     */
    public AppInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            _headerFontColour = jsonObject.optString("header_font_colour");
            _secondaryFontColour = jsonObject.optString("secondary_font_colour");
            _backgroundColour = jsonObject.optString("background_colour");
            _primaryFontColour = jsonObject.optString("primary_font_colour");
            _gradientTopColour = jsonObject.optString("gradient_top_colour");
            _gradientBottomColour = jsonObject.optString("gradient_bottom_colour");
            _titlebarHeaderColour = jsonObject.optString("titlebar_header_colour");
            _titlebarSubHeaderColour = jsonObject.optString("titlebar_subheader_colour");
            _tabBarColour = jsonObject.optString("tab_bar_colour");
            _linkColour = jsonObject.optString("link_colour");
            _altCellColour = jsonObject.optString("alt_cell_colour");
            _twitterHash = jsonObject.optString("twitter_hash");
            _copyright = jsonObject.optString("copyright");
            _merchUrl = jsonObject.optString("merch_url");
            _titleColour = jsonObject.optString("title_colour");
            _iconImage = jsonObject.optString("icon_image");
            _twitterAccount = jsonObject.optString("twitter_account");
            _appDisplayName = jsonObject.optString("app_display_name");

            /* Force User Login */
            _forceAccountConnect = jsonObject.optBoolean("force_account_connect");
            // Missing setup texts come back as empty strings, never null, so callers cannot use
            // null to detect an absent text here.
            _setup_header_text = jsonObject.optString("setup_header_text");
            _setup_content_text = jsonObject.optString("setup_content_text");
            _setup_accounts_header_text = jsonObject.optString("setup_accounts_header_text");

            // Account Status
            setAccountStatus(jsonObject);
        }
    }

    /**
     * Compares the account_status value against each enum's getStatus string ignoring case,
     * checking ACTIVE before INACTIVE; any value matching neither becomes UNKNOWN, so a non-null
     * object never leaves the field null.
     */
    private void setAccountStatus(JSONObject jsonObject) {
        String status = jsonObject.optString("account_status");
        // equalsIgnoreCase is called on the JSON value, which optString never returns as null, so
        // this call cannot throw a NullPointerException.
        if (status.equalsIgnoreCase(AccountStatus.ACTIVE.getStatus())) {
            _accountStatus = AccountStatus.ACTIVE;
        } else if (status.equalsIgnoreCase(AccountStatus.INACTIVE.getStatus())) {
            _accountStatus = AccountStatus.INACTIVE;
        } else {
            _accountStatus = AccountStatus.UNKNOWN;
        }
    }
}
