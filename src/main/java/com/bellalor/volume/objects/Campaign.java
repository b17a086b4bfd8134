/*
 * Parses a campaign with its venue name and a list of beacons from JSON, and finds a beacon by its
 * major and minor numbers.
 */
package com.bellalor.volume.objects;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign {
    public static final String TAG = Campaign.class.getSimpleName();

    private String _id;
    private String _name;
    private String _description;
    private String _venue;

    private ArrayList<Beacon> _beaconsArrayList;

    public ArrayList<Beacon> getBeaconsArrayList() {
        return _beaconsArrayList;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    public String getVenue() {
        return _venue;
    }

    /**
     * Scans the list in order and returns the first beacon whose major and minor both match, or
     * null if none match or there is no list.
     */
    public Beacon getBeacon(int major, int minor) {
        Beacon beacon;
        if (_beaconsArrayList != null) {
            for (Iterator<Beacon> iterator = _beaconsArrayList.iterator(); iterator.hasNext();) {
                beacon = iterator.next();
                if ((beacon.getMajor() == major) && (beacon.getMinor() == minor)) {
                    return beacon;
                }
            }
        }
        return null;
    }

    public Campaign(JSONObject jsonObject) {
        if (jsonObject != null) {
            _id = jsonObject.optString("id");
            _name = jsonObject.optString("name");
            _description = jsonObject.optString("description");
            try {
                // A missing Venue object makes optJSONObject return null and the call throws, as
                // does a missing name; either way the catch sets an empty venue.
                _venue = jsonObject.optJSONObject("Venue").getString("name");
            } catch (Exception ex) {
                _venue = "";
            }

            JSONArray beaconsJSONArray = jsonObject.optJSONArray("Beacons");
            if (beaconsJSONArray != null) {
                _beaconsArrayList = new ArrayList<>();
                int len1 = beaconsJSONArray.length();
                for (int i = 0; i < len1; i++) {
                    // A non-object entry passes null to Beacon, which then keeps id, major and
                    // minor at zero, so getBeacon(0, 0) can match it.
                    _beaconsArrayList.add(new Beacon(beaconsJSONArray.optJSONObject(i)));
                }
            }
        }
    }
}
