/*
 * Told which manager type has finished its initialization.
 */
package com.bellalor.volume.interfaces;

import com.bellalor.volume.enums.ManagerType;

public interface ManagerListener {
	public void onInitializationFinished (ManagerType type);
}
