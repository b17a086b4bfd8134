// Stand-in for the Estimote SDK 0.4 Beacon: one advertisement of a beacon the phone saw.
package com.estimote.sdk;

public class Beacon {
	private final String _proximityUUID;
	private final String _macAddress;
	private final int _major;
	private final int _minor;

	public Beacon(String proximityUUID, String macAddress, int major, int minor) {
		_proximityUUID = proximityUUID;
		_macAddress = macAddress;
		_major = major;
		_minor = minor;
	}

	public String getProximityUUID() {
		return _proximityUUID;
	}

	public String getMacAddress() {
		return _macAddress;
	}

	public int getMajor() {
		return _major;
	}

	public int getMinor() {
		return _minor;
	}
}
