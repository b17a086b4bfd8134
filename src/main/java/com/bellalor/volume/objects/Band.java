/*
 * Builds a band record from a JSON object, copying identity, biography, store and link URLs,
 * service flags, push keys and per-feed ingestion dates into fields that the getters return
 * unchanged. The only transformation is on the biography, where a fixed set of HTML entities is
 * turned back into characters after all fields are read.
 */
package com.bellalor.volume.objects;

import org.json.JSONObject;

public class Band {
    private String _id;
    private String _name;
    private String _bio;
    private String _storeUrl;
    private String _created;
    private String _modified;
    private String _bioImageUrl;
    /**
     * The digit after the underscore is part of the name; the flag is filled from the
     * "7digital_enabled" key.
     */
    private boolean _7DigitalEnabled;
    private boolean _itunesEnabled;
    private String _volumeUrl;
    private String _bandsInTownName;
    private boolean _bandsInTownEnabled;
    private boolean _jsonEventEnabled;

    /**
     * Read as a boolean, while its companion _deletedDate stays a raw string with no date parsing.
     */
    private boolean _deleted;
    private String _deletedDate;
    /**
     * These three values are copied verbatim from the JSON and exposed through plain getters;
     * nothing in this class uses them.
     */
    private String _airshipMasterSecret;
    private String _airshipAppKey;
    private String _airshipAppSecret;
    private String _artistUrl;
    /**
     * All ingestion dates are kept as the raw strings from the JSON.
     */
    private String _newsIngestionDate;
    private String _eventIngestionDate;
    private String _videoIngestionDate;
    private String _7DigitalIngestionDate;
    private String _itunesIngestionDate;
    private String _defaultCountryCode;
    private boolean _hasHola;

    private String _parsingPush;

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getBio() {
        return _bio;
    }

    public String getStoreUrl() {
        return _storeUrl;
    }

    public String getCreated() {
        return _created;
    }

    public String getModified() {
        return _modified;
    }

    public String getBioImageUrl() {
        return _bioImageUrl;
    }

    public boolean is7DigitalEnabled() {
        return _7DigitalEnabled;
    }

    public boolean isItunesEnabled() {
        return _itunesEnabled;
    }

    public String getVolumeUrl() {
        return _volumeUrl;
    }

    public String getBandsInTownName() {
        return _bandsInTownName;
    }

    public boolean isBandsInTownEnabled() {
        return _bandsInTownEnabled;
    }

    public boolean isJsonEventEnabled() {
        return _jsonEventEnabled;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public String getDeletedDate() {
        return _deletedDate;
    }

    public String getAirshipMasterSecret() {
        return _airshipMasterSecret;
    }

    public String getAirshipAppKey() {
        return _airshipAppKey;
    }

    public String getAirshipAppSecret() {
        return _airshipAppSecret;
    }

    public String getArtistUrl() {
        return _artistUrl;
    }

    public String getNewsIngestionDate() {
        return _newsIngestionDate;
    }

    public String getEventIngestionDate() {
        return _eventIngestionDate;
    }

    public String getVideoIngestionDate() {
        return _videoIngestionDate;
    }

    public String get7DigitalIngestionDate() {
        return _7DigitalIngestionDate;
    }

    public String getItunesIngestionDate() {
        return _itunesIngestionDate;
    }

    /**
     * Returns the value of the "default_country_code" key, whatever the spelling of the method
     * name.
     */
    public String getDefailtCountryCode() {
        return _defaultCountryCode;
    }

    public boolean hasHola() {
        return _hasHola;
    }

    public String getParsingPush() {
        return _parsingPush;
    }

    /**
     * A null object leaves all strings null and all flags false; with a present object, absent
     * string keys give empty strings instead.
     */
    public Band(JSONObject jsonObject) {
        if (jsonObject != null) {
            _id = jsonObject.optString("id");
            _name = jsonObject.optString("name");
            _bio = jsonObject.optString("bio");
            _storeUrl = jsonObject.optString("store_url");
            _created = jsonObject.optString("created");
            _modified = jsonObject.optString("modified");
            _bioImageUrl = jsonObject.optString("bio_image");
            // optBoolean yields false for an absent key or a value that is neither a boolean nor
            // the text "true" or "false".
            _7DigitalEnabled = jsonObject.optBoolean("7digital_enabled");
            _itunesEnabled = jsonObject.optBoolean("itunes_enabled");
            _volumeUrl = jsonObject.optString("volume_url");
            _bandsInTownName = jsonObject.optString("bands_in_town_name");
            _bandsInTownEnabled = jsonObject.optBoolean("bands_in_town_enabled");
            _jsonEventEnabled = jsonObject.optBoolean("json_event_enabled");

            _deleted = jsonObject.optBoolean("deleted");
            _deletedDate = jsonObject.optString("deleted_date");
            _airshipMasterSecret = jsonObject.optString("airship_master_secret");
            _airshipAppKey = jsonObject.optString("airship_app_key");
            _airshipAppSecret = jsonObject.optString("airship_app_secret");
            _artistUrl = jsonObject.optString("artist_url");
            _newsIngestionDate = jsonObject.optString("news_ingestion_date");
            _eventIngestionDate = jsonObject.optString("event_ingestion_date");
            _videoIngestionDate = jsonObject.optString("video_ingestion_date");
            // The ingestion-date key spells out "seven_digital" while the enable flag key starts
            // with the digit, so the two keys differ.
            _7DigitalIngestionDate = jsonObject.optString("seven_digital_ingestion_date");
            _itunesIngestionDate = jsonObject.optString("itunes_ingestion_date");
            _defaultCountryCode = jsonObject.optString("default_country_code");
            // Lower-case keys "hashola" and "parsingpush" are read without separators, unlike most
            // keys here.
            _hasHola = jsonObject.optBoolean("hashola");
            _parsingPush = jsonObject.optString("parsingpush");

            /* Replace special characters with actual characters */
            if (_bio != null) {
                // Order matters: "&amp;" is replaced after the quote entities, so "&amp;quot;"
                // becomes "&quot;" and is not decoded a second time into a quote mark.
                _bio = _bio.replace("&quot;", "\"");
                // Only the five named entities are decoded; numeric forms such as "&#39;" are left
                // as they are.
                _bio = _bio.replace("&apos;", "'");
                _bio = _bio.replace("&amp;", "&");
                _bio = _bio.replace("&lt;", "<");
                // Each replace builds a new string, so the field holds the fully decoded text only
                // after this last step.
                _bio = _bio.replace("&gt;", ">");
            }
        }
    }
}
