package com.bellalor.volume.objects;

import org.json.JSONObject;

/**
 * Beacon identifier with major and minor numbers, which Campaign.getBeacon matches on.
 */
public class Beacon {
    private int _id;
    private int _major;
    private int _minor;

    public int getId() {
        return _id;
    }

    public int getMajor() {
        return _major;
    }

    public int getMinor() {
        return _minor;
    }

    public Beacon(JSONObject jsonObject) {
        if (jsonObject != null) {
            String id = jsonObject.optString("id");
            // optString returns an empty string for a missing value, which is skipped; a non-numeric
            // value throws NumberFormatException out of the constructor.
            if (id != null && !id.isEmpty()) {
                _id = Integer.parseInt(id);
            }

            String major = jsonObject.optString("major");
            if (major != null && !major.isEmpty()) {
                _major = Integer.parseInt(major);
            }

            String minor = jsonObject.optString("minor");
            if (minor != null && !minor.isEmpty()) {
                _minor = Integer.parseInt(minor);
            }
        }
    }
}
