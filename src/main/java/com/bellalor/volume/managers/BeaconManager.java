/*
 * Watches two beacon regions through the beacon SDK and acts on the beacons found when one is
 * entered. A start method connects to the SDK service if it is not ready, then begins monitoring
 * its region. A stop method stops its region and disconnects only when the other region is idle
 * too. On entry, each beacon is cached by MAC address. An exclusive-content beacon then raises a
 * notification, unlocks content groups, notifies listeners and checks in; a campaign beacon
 * notifies listeners and checks in. When the server's check-in response asks for it,
 * syncBeaconPropertiesWithServer opens one connection to a seen beacon. Over it, it reports
 * battery and power and may write a new broadcasting power.
 */
package com.bellalor.volume.managers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;
import com.estimote.sdk.connection.BeaconConnection;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.interfaces.CampaignBeaconListener;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.ExclusiveContentBeaconListener;
import com.bellalor.volume.models.BeaconCheckinModel;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.models.ContentGroupsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Campaign;
import com.bellalor.volume.objects.ContentGroup;
import com.bellalor.volume.objects.ExclusiveContentBeacon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BeaconManager implements com.estimote.sdk.BeaconManager.MonitoringListener {
	private static BeaconManager _instance;
	private com.estimote.sdk.BeaconManager _beaconManager;
	public static final String TAG = BeaconManager.class.getSimpleName();

	/**
	 * Beacons seen in each region, one per MAC address; the check-in callbacks search these for
	 * the beacon to connect to.
	 */
	private Vector<Beacon> _seenCampaignBeacons;
	private Vector<Beacon> _seenExclusiveContentBeacons;

	/**
	 * Set once the SDK service connection reports ready, and cleared when a stop call disconnects.
	 */
	private boolean _ready;
	/**
	 * Each stop method reads the other region's flag to decide whether the SDK connection can be
	 * closed.
	 */
	private boolean _monitoringExclusiveContent;
	private boolean _monitoringCampaign;

	@SuppressWarnings("unused")
	private int _beaconAdvertisementCount;

	/**
	 * _connectedBeacon stays non-null while a property sync is under way;
	 * syncBeaconPropertiesWithServer does nothing until a callback clears it.
	 */
	private BeaconConnection _beaconConnection;
	private Beacon _connectedBeacon;
	private Region _rangingBeaconRegion;

	/**
	 * A second start request that arrived while the service was still connecting; the connect
	 * callback runs it. Only one is held, so a third request would replace it.
	 */
	private ScannerReadyInterface _waitingScanner;

	private Region _campaignRegion;
	private Region _exclusiveContentRegion;

	private ArrayList<CampaignBeaconListener> _campaignBeaconListeners;
	private ArrayList<ExclusiveContentBeaconListener> _exclusiveContentBeaconListeners;

	private BeaconManager() {
		_seenCampaignBeacons = new Vector<Beacon>();
		_seenExclusiveContentBeacons = new Vector<Beacon>();

		_ready = false;
		_monitoringExclusiveContent = false;
		_monitoringCampaign = false;

		_beaconAdvertisementCount = 0;

		_waitingScanner = null;

		// Regions match on proximity UUID alone, with major and minor left null, so any beacon
		// carrying that UUID triggers entry.
		_campaignRegion = new Region("campaignRegion", "B9407F30-F5F8-466E-AFF9-25556B57FE6D", null, null);
		_exclusiveContentRegion = new Region("exclusiveContentRegion", "0ABA7C8C-03D2-4B5B-9219-3C989D170996", null, null);

		_campaignBeaconListeners = new ArrayList<CampaignBeaconListener>();
		_exclusiveContentBeaconListeners = new ArrayList<ExclusiveContentBeaconListener>();
	}

	public static BeaconManager getInstance() {
		if (_instance == null) {
			_instance = new BeaconManager();
		}

		return _instance;
	}

	public void addExclusiveContentBeaconListener(ExclusiveContentBeaconListener listener) {
		_exclusiveContentBeaconListeners.add(listener);
	}

	public void removeExclusiveContentListener(ExclusiveContentBeaconListener listener) {
		for (int i = 0; i < _exclusiveContentBeaconListeners.size(); ++i) {
			if (_exclusiveContentBeaconListeners.get(i).equals(listener)) {
				_exclusiveContentBeaconListeners.remove(i);
			}
		}
	}

	public void addCampaignBeaconListener(CampaignBeaconListener listener) {
		_campaignBeaconListeners.add(listener);
	}

	public void removeCampaignListener(CampaignBeaconListener listener) {
		for (int i = 0; i < _campaignBeaconListeners.size(); ++i) {
			if (_campaignBeaconListeners.get(i).equals(listener)) {
				_campaignBeaconListeners.remove(i);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initializeBeaconScanner(final ScannerReadyInterface scannerReadyInterface) {
		// Below API level 18 nothing happens, the ready callback never fires, and monitoring never
		// starts.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			if (_beaconManager == null) {
				_beaconManager = new com.estimote.sdk.BeaconManager(VolumeApplication.getMainActivity());
				_beaconManager.setMonitoringListener(this);
				// A new manager starts with no leftover waiting request from an earlier,
				// disconnected one.
				_waitingScanner = null;
			} else {
				if (_ready != true) {
					// The service is connecting but not ready; park this request for the connect
					// callback instead of connecting twice.
					_waitingScanner = scannerReadyInterface;

					return;
				} else {
					scannerReadyInterface.onScannerReady();
				}
			}

			_beaconManager.connect(new com.estimote.sdk.BeaconManager.ServiceReadyCallback() {
				@Override
				public void onServiceReady() {
					// Runs this request first, then any request parked while connecting.
					_ready = true;

					scannerReadyInterface.onScannerReady();

					if (_waitingScanner != null) {
						_waitingScanner.onScannerReady();
					}
				}
			});
		}
	}

	public void startExclusiveContentBeaconScanning() {
		// When not ready, monitoring starts only from the ready callback; the flag is set only if
		// startMonitoring succeeds, so a RemoteException leaves this region counted as idle.
		if (_ready == false) {
			this.initializeBeaconScanner(new ScannerReadyInterface() {

				@Override
				public void onScannerReady() {
					try {
						_beaconManager.startMonitoring(_exclusiveContentRegion);
						_monitoringExclusiveContent = true;
					} catch (RemoteException e) {
					}
				}
			});
		} else {
			try {
				_beaconManager.startMonitoring(_exclusiveContentRegion);
				_monitoringExclusiveContent = true;
			} catch (RemoteException e) {
			}
		}
	}

	public void stopExclusiveContentBeaconScanning() {
		try {
			if (_beaconManager != null) {
				_beaconManager.stopMonitoring(_exclusiveContentRegion);

				// The connection stays open while the other region is still monitored; once it is
				// closed, a later start connects a new manager through initializeBeaconScanner.
				if (!_monitoringCampaign) {
					_beaconManager.disconnect();
					_beaconManager = null;
					_ready = false;
				}
			}

			// Cleared even when no manager exists, so a later stop of the other region is free to
			// disconnect.
			_monitoringExclusiveContent = false;
		} catch (RemoteException e) {
		}
	}

	public void startCampaignBeaconSanning() {
		// Same flow as the exclusive-content start, for the campaign region.
		if (_ready == false) {
			this.initializeBeaconScanner(new ScannerReadyInterface() {

				@Override
				public void onScannerReady() {
					try {
						_beaconManager.startMonitoring(_campaignRegion);
						_monitoringCampaign = true;
					} catch (RemoteException e) {
					}
				}
			});
		} else {
			try {
				_beaconManager.startMonitoring(_campaignRegion);
				_monitoringCampaign = true;
			} catch (RemoteException e) {
			}
		}
	}

	public void stopCampaignBeaconScanning() {
		try {
			if (_beaconManager != null) {
				_beaconManager.stopMonitoring(_campaignRegion);

				// The connection stays open while the exclusive-content region is still monitored.
				if (!_monitoringExclusiveContent) {
					_beaconManager.disconnect();
					_beaconManager = null;
					_ready = false;
				}
			}

			_monitoringCampaign = false;
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onExitedRegion(Region region) {
	}

	@Override
	public void onEnteredRegion(Region region, List<Beacon> beacons) {
		// The region is told apart by comparing its UUID, ignoring case, with the same strings
		// used to build the two regions.
		for (Iterator<Beacon> it = beacons.iterator(); it.hasNext();) {
			Beacon curBeacon = it.next();

			if (region.getProximityUUID().equalsIgnoreCase("0ABA7C8C-03D2-4B5B-9219-3C989D170996")) {
				// Exclusive content beacon seen

				// Store beacon
				cacheExclusiveContentBeacon(curBeacon);

				// Display notification
				displayExclusiveContentNotification(curBeacon);

				// Unlock content group
				unlockCachedContentGroup(curBeacon);

				// Notify listeners
				for (int i = 0; i < _exclusiveContentBeaconListeners.size(); ++i) {
					_exclusiveContentBeaconListeners.get(i).onExclusiveBeaconSeen(curBeacon);
				}

				// Perform checkin
				performExclusiveContentBeaconCheckin(curBeacon);
			} else if (region.getProximityUUID().equalsIgnoreCase("B9407F30-F5F8-466E-AFF9-25556B57FE6D")) {
				// Campaign beacon seen

				// Store beacon
				cacheCampaignBeacon(curBeacon);

				for (int i = 0; i < _campaignBeaconListeners.size(); ++i) {
					_campaignBeaconListeners.get(i).onCampaignBeaconSeen(curBeacon);
				}

				// Perform checkin
				performCampaignBeaconCheckin(curBeacon);
			}
		}
	}

	/**
	 * Gathers the server ids of this beacon from every campaign that holds a beacon with the same
	 * major and minor, as indexed form fields. For example, matches with ids 7 and 9 give
	 * data[BeaconCheckin][0][beacon_id]=7 and data[BeaconCheckin][1][beacon_id]=9.
	 */
	private void performCampaignBeaconCheckin(Beacon beacon) {
		CampaignsModel campaignsModel = DataManager.getInstance().getCampaignsData();

		if (campaignsModel != null) {
			ArrayList<Campaign> campaigns = campaignsModel.getCampaignsArrayList();
			if (campaigns != null) {
				Iterator<Campaign> campaignIterator = campaigns.iterator();
				ArrayList<NameValuePair> queryParams = new ArrayList<NameValuePair>();
				int checkinCount = 0;
				while (campaignIterator.hasNext()) {
					Campaign curCampaign = campaignIterator.next();

					com.bellalor.volume.objects.Beacon foundBeacon = curCampaign.getBeacon(beacon.getMajor(), beacon.getMinor());

					if (foundBeacon != null) {
						queryParams.add(new BasicNameValuePair(String.format("data[BeaconCheckin][%d][beacon_id]", checkinCount), String.valueOf(foundBeacon.getId())));
						// The index counts matches only, so the keys stay contiguous from 0 even
						// when campaigns in between do not match.
						++checkinCount;
					}
				}

				// Nothing is posted when no campaign knows this beacon.
				if (queryParams.size() > 0) {
					// Register listener
					DataManager.getInstance().registerBeaconCheckinDataListener(new DataListener() {
						@Override
						public void onDataRetrieved(DataType type, APIRequest apiRequest, boolean isFromCache) {
							BeaconCheckinModel checkinModel = DataManager.getInstance().getBeaconCheckinData();

							// A connection to the beacon is opened only when the server asks for a
							// property report or a pending change.
							if (checkinModel.requiresUpdate() || checkinModel.requiresManagement()) {
								BeaconManager.getInstance().syncBeaconPropertiesWithServer(checkinModel, _seenCampaignBeacons);
							}
						}

						@Override
						public void onDataRetrievalError(DataType type, APIRequest apiRequest, APICommunicatorStatus communicatorStatus) {
						}
					});

					DataManager.getInstance().postBeaconCheckin(queryParams);
				}
			}
		}
	}

	/**
	 * Same as the campaign check-in, but built from content groups and their exclusive beacons,
	 * with keys data[ExclusiveBeaconCheckin][n][exclusive_beacon_id].
	 */
	private void performExclusiveContentBeaconCheckin(Beacon beacon) {
		ContentGroupsModel groupsModel = DataManager.getInstance().getContentGroupsModel();

		if (groupsModel != null) {
			ArrayList<ContentGroup> contentGroups = groupsModel.getContentGroups();
			Iterator<ContentGroup> contentGroupsIterator = contentGroups.iterator();
			ArrayList<NameValuePair> queryParams = new ArrayList<NameValuePair>();
			int checkinCount = 0;
			while (contentGroupsIterator.hasNext()) {
				ContentGroup curGroup = contentGroupsIterator.next();

				ExclusiveContentBeacon foundBeacon = curGroup.getExclusiveContentBeacon(beacon.getMajor(), beacon.getMinor());

				if (foundBeacon != null) {
					queryParams.add(new BasicNameValuePair(String.format("data[ExclusiveBeaconCheckin][%d][exclusive_beacon_id]", checkinCount), String.valueOf(foundBeacon.getId())));

					++checkinCount;
				}
			}

			if (queryParams.size() > 0) {
				// Register listener
				DataManager.getInstance().registerExclusiveContentBeaconCheckinDataListener(new DataListener() {
					@Override
					public void onDataRetrieved(DataType type, APIRequest apiRequest, boolean isFromCache) {
						BeaconCheckinModel checkinModel = DataManager.getInstance().getExclusiveBeaconCheckinData();

						if (checkinModel.requiresUpdate() || checkinModel.requiresManagement()) {
							// The search is over the exclusive-content beacons seen so far, not
							// the campaign list.
							BeaconManager.getInstance().syncBeaconPropertiesWithServer(checkinModel,
									_seenExclusiveContentBeacons);
						}
					}

					@Override
					public void onDataRetrievalError(DataType type, APIRequest apiRequest, APICommunicatorStatus communicatorStatus) {
					}
				});

				DataManager.getInstance().postExclusiveContentBeaconCheckin(queryParams);
			}
		}
	}

	/**
	 * Unlocks every group holding a beacon with this major and minor, not just the first match.
	 */
	private void unlockCachedContentGroup(Beacon beacon) {
		ContentGroupsModel groupsModel = DataManager.getInstance().getContentGroupsModel();

		if (groupsModel != null) {
			ArrayList<ContentGroup> contentGroups = groupsModel.getContentGroups();
			Iterator<ContentGroup> groupsIterator = contentGroups.iterator();

			// Search for content group associated with beacon
			while (groupsIterator.hasNext()) {
				ContentGroup curGroup = groupsIterator.next();

				if (curGroup.hasBeacon(beacon.getMajor(), beacon.getMinor()) == true) {
					curGroup.setUnlocked(true);
				}
			}
		}
	}

	private void displayExclusiveContentNotification(Beacon beacon) {
		ContentGroupsModel groupsModel = DataManager.getInstance().getContentGroupsModel();

		if (groupsModel != null) {
			ArrayList<ContentGroup> contentGroups = groupsModel.getContentGroups();
			Iterator<ContentGroup> groupsIterator = contentGroups.iterator();

			// Search for content group associated with beacon
			while (groupsIterator.hasNext()) {
				ContentGroup curGroup = groupsIterator.next();

				ExclusiveContentBeacon exclusiveContentBeacon = curGroup.getExclusiveContentBeacon(beacon.getMajor(), beacon.getMinor());

				if (exclusiveContentBeacon != null) {
					// Only groups still locked notify; once the unlock runs, later entries to the
					// same beacon stay silent.
					if (curGroup.isUnlocked() == false) {
						NotificationManager notificationManager = (NotificationManager) VolumeApplication.APPLICATION.getSystemService(Context.NOTIFICATION_SERVICE);
						NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(VolumeApplication.APPLICATION);

						Bitmap notificationIcon = BitmapFactory.decodeResource(VolumeApplication.APPLICATION.getResources(), R.drawable.ic_launcher);
						notificationBuilder.setLargeIcon(notificationIcon);
						notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
						notificationBuilder.setContentText(exclusiveContentBeacon.getCheckinMessage());
						notificationBuilder.setWhen(System.currentTimeMillis());

						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						notificationBuilder.setSound(uri);
						// Android reads this as alternating durations in milliseconds, starting
						// with the delay before the first vibration.
						notificationBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

						Notification notification = notificationBuilder.build();
						// The exclusive beacon's id is used as the notification id, so a repeat
						// for the same beacon replaces the shown notification instead of adding
						// another.
						notificationManager.notify(exclusiveContentBeacon.getId(), notification);
					}
				}
			}
		}
	}

	/**
	 * Keeps the first Beacon object seen for each MAC address, compared ignoring case; later
	 * sightings of the same device are dropped.
	 */
	private void cacheCampaignBeacon(Beacon beacon) {
		for (int i = 0; i < _seenCampaignBeacons.size(); ++i) {
			Beacon curBeacon = _seenCampaignBeacons.get(i);
			if (curBeacon.getMacAddress().equalsIgnoreCase(beacon.getMacAddress())) {
				return;
			}
		}

		_seenCampaignBeacons.add(beacon);
	}

	private void cacheExclusiveContentBeacon(Beacon beacon) {
		for (int i = 0; i < _seenExclusiveContentBeacons.size(); ++i) {
			Beacon curBeacon = _seenExclusiveContentBeacons.get(i);
			if (curBeacon.getMacAddress().equalsIgnoreCase(beacon.getMacAddress())) {
				return;
			}
		}

		_seenExclusiveContentBeacons.add(beacon);
	}

	/**
	 * Returns the live vector itself, so callers see later additions.
	 */
	public Vector<Beacon> getSeenCampaignBeacons() {
		return _seenCampaignBeacons;
	}

	public Vector<Beacon> getSeenExclusiveContentBeacons() {
		return _seenExclusiveContentBeacons;
	}

	public void syncBeaconPropertiesWithServer(final BeaconCheckinModel checkinModel, Vector<Beacon> seenBeacons) {
		// Report beacon characteristics to the server and, if requested, write a pending broadcast power
		if (_connectedBeacon == null) {
			// Beacon object not yet found
			final int beaconId = checkinModel.getBeaconId();
			for (int i = 0; i < seenBeacons.size(); ++i) {
				Beacon curBeacon = seenBeacons.get(i);

				// The first seen beacon whose major and minor match the check-in becomes the
				// target; if none match, nothing more happens.
				if (curBeacon.getMajor() == checkinModel.getMajor() && curBeacon.getMinor() == checkinModel.getMinor()) {
					_connectedBeacon = curBeacon;
					break;
				}
			}

			if (_connectedBeacon != null) {
				_beaconConnection = new BeaconConnection(VolumeApplication.APPLICATION, _connectedBeacon, new BeaconConnection.ConnectionCallback() {

					@Override
					public void onDisconnected() {
						Log.e(TAG, "BeaconConnection onDisconnected");
						// Clearing the target lets a later check-in response start a new sync.
						_connectedBeacon = null;
					}

					@Override
					public void onAuthenticationError() {
						Log.e(TAG, "BeaconConnection onAuthenticationError");
						_connectedBeacon = null;
					}

					@Override
					public void onAuthenticated(BeaconConnection.BeaconCharacteristics beaconChars) {
						// When a power change is also pending, the connection stays open for the
						// write below; otherwise it is closed here.
						if (checkinModel.requiresUpdate()) {
							// Sync beacon information
							DataManager.getInstance().postBeaconInformationUpdate(beaconId, beaconChars.getBatteryPercent(), beaconChars.getBroadcastingPower());

							if (checkinModel.requiresManagement() == false) {
								// No more beacon tasks to perform, close
								_beaconConnection.close();
								_connectedBeacon = null;
							}
						}

						if (checkinModel.requiresManagement()) {
							// Perform beacon management requests
							int newPowerLevel = checkinModel.getPendingBroadcastPower();

							// Both write outcomes close the connection and clear the target; only
							// success reports completion to the server.
							_beaconConnection.writeBroadcastingPower(newPowerLevel, new com.estimote.sdk.connection.BeaconConnection.WriteCallback() {

								@Override
								public void onSuccess() {
									// Sync with server
									DataManager.getInstance().postBeaconManagementComplete(beaconId);
									
									// Close connection
									_beaconConnection.close();
									_connectedBeacon = null;
								}

								@Override
								public void onError() {
									Log.e(TAG, "BeaconConnection write error");
									_beaconConnection.close();
									_connectedBeacon = null;
								}

							});
						}
					}
				});

				// None of the callbacks above fire until authentication is started here.
				_beaconConnection.authenticate();
			}
		}
	}

	/**
	 * An action held until the SDK service connection is ready, then run by the connect callback
	 * or right away if the service is already ready.
	 */
	private interface ScannerReadyInterface {
		public void onScannerReady();
	}
}
