/*
 * Loads two menu images, a header and a footer, records where each is stored, and tells listeners
 * when they are ready. initialize records each asset's path and keeps only the ones that can
 * update as pending. It also deletes the stored file of a non-updatable asset that has no download
 * URL. Then it tells manager listeners that it has finished. updateAssets starts every pending
 * update, and each asset reports back through onAssetUpdated or onAssetUpdateFailed. Either
 * callback removes the asset, and asset listeners are told once the pending list is empty.
 */
package com.bellalor.volume.managers;

import com.bellalor.volume.dynamicassets.MenuFooterImage;
import com.bellalor.volume.dynamicassets.MenuHeaderImage;
import com.bellalor.volume.enums.DynamicAssetType;
import com.bellalor.volume.enums.ManagerType;
import com.bellalor.volume.interfaces.AssetListener;
import com.bellalor.volume.interfaces.AssetUpdateListener;
import com.bellalor.volume.interfaces.DynamicAsset;
import com.bellalor.volume.interfaces.ManagerListener;
import com.bellalor.volume.objects.AndroidInfo;

import java.util.ArrayList;
import java.util.Vector;

public class AssetManager implements AssetListener {
	private String[] _assetPaths;
	private ArrayList<AssetUpdateListener> _listeners;
	private ArrayList<ManagerListener> _managerListeners;
	private ArrayList<DynamicAsset> _dynamicAssets;

	private static AssetManager _instance;
	public static final String TAG = AssetManager.class.getSimpleName();

	private AssetManager() {
		// Allocate space
		_assetPaths = new String[DynamicAssetType.values().length];
		_listeners = new ArrayList<AssetUpdateListener>();
		_managerListeners = new ArrayList<ManagerListener>();
		_dynamicAssets = new ArrayList<DynamicAsset>();
	}

	public void initialize(AndroidInfo androidInfo) {
		boolean hadDeletions = false;

		Vector<DynamicAsset> assets = new Vector<DynamicAsset>();
		assets.add(new MenuHeaderImage(androidInfo));
		assets.add(new MenuFooterImage(androidInfo));

		int i;
		for (i = 0; i < assets.size(); ++i) {
			DynamicAsset curAsset = assets.get(i);

			// The slot written here is the asset's position in this list, while getAssetPath reads
			// by type.getType(), so the two orders must agree.
			_assetPaths[i] = curAsset.getAssetPath();

			if (curAsset.canUpdate()) {
				_dynamicAssets.add(assets.get(i));
				assets.get(i).setAssetListener(this);
			} else if (curAsset.getDownloadURL() == null && curAsset.exists()) {
				hadDeletions = true;
				curAsset.delete();
			}
		}

		// Manager listeners added after this call never hear of initialization.
		for (i = 0; i < _managerListeners.size(); ++i) {
			_managerListeners.get(i).onInitializationFinished(ManagerType.ASSET_MANAGER);
		}

		// Listeners are told of deletions even when nothing will download.
		if (hadDeletions) {
			for (i = 0; i < _listeners.size(); ++i) {
				_listeners.get(i).onAssestsUpdated();
			}
		}
	}

	public static AssetManager getInstance() {
		if (_instance == null) {
			_instance = new AssetManager();
		}

		return _instance;
	}

	public void addAssetListener(AssetUpdateListener listener) {
		_listeners.add(listener);
	}

	public void removeAssetListener(AssetUpdateListener listener) {
		for (int i = 0; i < _listeners.size(); i++) {
			if (_listeners.get(i).equals(listener)) {
				_listeners.remove(i);
			}
		}
	}

	public void addManagerListener(ManagerListener listener) {
		if (listener != null) {
			_managerListeners.add(listener);
		}
	}

	public void removeManagerListener(ManagerListener listener) {
		for (int i = 0; i < _managerListeners.size(); i++) {
			if (_managerListeners.get(i).equals(listener)) {
				_managerListeners.remove(i);
			}
		}
	}

	/**
	 * True while any updatable asset has not yet reported success or failure.
	 */
	public boolean hasPendingUpdates() {
		return (_dynamicAssets.size() > 0);
	}

	public void updateAssets() {
		// With nothing pending no callback will arrive, so listeners are told at once.
		if (_dynamicAssets.size() == 0) {
			for (int i = 0; i < _listeners.size(); i++) {
				_listeners.get(i).onAssestsUpdated();
			}
		}

		ArrayList<DynamicAsset> pending;
		// The callbacks remove entries under this same lock; looping over a copy keeps an update
		// that reports back during the loop from changing the list being walked.
		synchronized (this) {
			pending = new ArrayList<DynamicAsset>(_dynamicAssets);
		}
		for (int i = 0; i < pending.size(); i++) {
			pending.get(i).update();
		}
	}

	public String getAssetPath(DynamicAssetType type) {
		return _assetPaths[type.getType()];
	}

	// The header and the footer download on threads of their own, which may finish at once
	@Override
	public synchronized void onAssetUpdated(DynamicAssetType type, DynamicAsset updatedAsset) {
		_dynamicAssets.remove(updatedAsset);
		
		if (_dynamicAssets.size() == 0) {
			for (int i = 0; i < _listeners.size(); ++i) {
				_listeners.get(i).onAssestsUpdated();
			}
		}
	}

	@Override
	public synchronized void onAssetUpdateFailed(DynamicAssetType type, DynamicAsset failedAsset) {
		// A failure counts as completion, so one failed download still lets listeners hear once
		// the rest finish.
		_dynamicAssets.remove(failedAsset);
		
		if (_dynamicAssets.size() == 0) {
			for (int i = 0; i < _listeners.size(); ++i) {
				_listeners.get(i).onAssestsUpdated();
			}
		}
	}

}
