// Stand-in for the Estimote SDK 0.4 Region: a proximity UUID with optional major and minor.
package com.estimote.sdk;

public class Region {
	private final String _proximityUUID;
	private final Integer _major;
	private final Integer _minor;

	/**
	 * The identifier is dropped here; the SDK keeps it.
	 */
	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
		_proximityUUID = proximityUUID;
		_major = major;
		_minor = minor;
	}

	public String getProximityUUID() {
		return _proximityUUID;
	}

	/** A null major or minor matches any value. */
	boolean matches(Beacon beacon) {
		return _proximityUUID.equalsIgnoreCase(beacon.getProximityUUID())
				&& (_major == null || _major == beacon.getMajor())
				&& (_minor == null || _minor == beacon.getMinor());
	}
}
