// Stand-in for the Estimote SDK 0.4 BeaconConnection: connects to a beacon the phone has seen and
// reads or writes the state the host reported for it (battery percent, broadcasting power in dBm).
package com.estimote.sdk.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.sdk.Beacon;

import java.util.HashMap;
import java.util.Map;

public class BeaconConnection {
	/** Battery percent and broadcasting power of each beacon seen, by MAC address. */
	private static final Map<String, int[]> DEVICES = new HashMap<String, int[]>();

	private final Beacon _beacon;
	private final ConnectionCallback _callback;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private boolean _authenticated;

	public interface ConnectionCallback {
		void onAuthenticated(BeaconCharacteristics beaconChars);

		void onAuthenticationError();

		void onDisconnected();
	}

	public interface WriteCallback {
		void onSuccess();

		void onError();
	}

	public static class BeaconCharacteristics {
		private final Integer _batteryPercent;
		private final Byte _broadcastingPower;

		BeaconCharacteristics(int batteryPercent, int broadcastingPower) {
			_batteryPercent = batteryPercent;
			_broadcastingPower = (byte) broadcastingPower;
		}

		public Integer getBatteryPercent() {
			return _batteryPercent;
		}

		public Byte getBroadcastingPower() {
			return _broadcastingPower;
		}
	}

	public BeaconConnection(Context context, Beacon beacon, ConnectionCallback callback) {
		_beacon = beacon;
		_callback = callback;
	}

	/** Records a beacon's state as the host reported it; BeaconManager.beaconSeen calls it. */
	public static void setDevice(String macAddress, int batteryPercent, int broadcastingPower) {
		synchronized (DEVICES) {
			DEVICES.put(macAddress.toUpperCase(), new int[] { batteryPercent, broadcastingPower });
		}
	}

	/** Host entry point: the broadcasting power (dBm) the beacon with this MAC address runs at now. */
	public static int getBroadcastingPower(String macAddress) {
		return device(macAddress)[1];
	}

	private static int[] device(String macAddress) {
		synchronized (DEVICES) {
			return DEVICES.get(macAddress.toUpperCase());
		}
	}

	public void authenticate() {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				int[] state = device(_beacon.getMacAddress());
				// Any beacon the host reported authenticates at once; no Bluetooth connection is
				// made, as it would be in the SDK.
				if (state == null) {
					_callback.onAuthenticationError();
				} else {
					_authenticated = true;
					_callback.onAuthenticated(new BeaconCharacteristics(state[0], state[1]));
				}
			}
		});
	}

	public void writeBroadcastingPower(final int powerDbm, final WriteCallback callback) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				int[] state = device(_beacon.getMacAddress());
				if (_authenticated && state != null) {
					synchronized (DEVICES) {
						state[1] = powerDbm;
					}
					callback.onSuccess();
				} else {
					callback.onError();
				}
			}
		});
	}

	public void close() {
		_authenticated = false;
	}
}
