// Stand-in for the Estimote SDK 0.4 BeaconManager. There is no Bluetooth scan: the host reports each
// beacon near the phone through beaconSeen, which, while Bluetooth is on, enters every monitored
// region that matches it.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.estimote.sdk.connection.BeaconConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeaconManager {
	private static final List<BeaconManager> CONNECTED = new ArrayList<BeaconManager>();

	private final List<Region> _monitoredRegions = new ArrayList<Region>();
	private MonitoringListener _monitoringListener;

	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	public interface MonitoringListener {
		void onEnteredRegion(Region region, List<Beacon> beacons);

		void onExitedRegion(Region region);
	}

	public BeaconManager(Context context) {
		// No scanning service to bind: the host reports beacons through beaconSeen.
	}

	public void setMonitoringListener(MonitoringListener listener) {
		_monitoringListener = listener;
	}

	public void connect(final ServiceReadyCallback callback) {
		synchronized (CONNECTED) {
			if (!CONNECTED.contains(this)) {
				CONNECTED.add(this);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onServiceReady();
			}
		});
	}

	public void disconnect() {
		synchronized (CONNECTED) {
			CONNECTED.remove(this);
			_monitoredRegions.clear();
		}
	}

	public void startMonitoring(Region region) throws RemoteException {
		synchronized (CONNECTED) {
			if (!_monitoredRegions.contains(region)) {
				_monitoredRegions.add(region);
			}
		}
	}

	public void stopMonitoring(Region region) throws RemoteException {
		synchronized (CONNECTED) {
			_monitoredRegions.remove(region);
		}
	}

	/**
	 * Host entry point: a beacon near the phone advertises these values, seen only while Bluetooth is
	 * on. The beacon's battery and broadcasting power become the state its BeaconConnection reports;
	 * every connected manager monitoring a matching region gets onEnteredRegion on the main thread.
	 */
	public static void beaconSeen(String proximityUUID, int major, int minor, String macAddress, int batteryPercent, int broadcastingPower) {
		// a scan needs Bluetooth on
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			return;
		}
		BeaconConnection.setDevice(macAddress, batteryPercent, broadcastingPower);
		final Beacon beacon = new Beacon(proximityUUID, macAddress, major, minor);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BeaconManager> managers;
				synchronized (CONNECTED) {
					managers = new ArrayList<BeaconManager>(CONNECTED);
				}
				for (BeaconManager manager : managers) {
					// Every sighting enters the region again and no region is ever exited, unlike
					// the SDK, which reports only the move in or out.
					for (Region region : new ArrayList<Region>(manager._monitoredRegions)) {
						if (region.matches(beacon) && manager._monitoringListener != null) {
							manager._monitoringListener.onEnteredRegion(region, Collections.singletonList(beacon));
						}
					}
				}
			}
		});
	}
}
