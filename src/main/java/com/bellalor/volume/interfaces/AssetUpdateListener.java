/*
 * Asset listener plus one argument-free callback for assets as a whole.
 */
package com.bellalor.volume.interfaces;

public interface AssetUpdateListener extends AssetListener {
  public void onAssestsUpdated();
}
