/*
 * Reports, per dynamic asset type, whether an asset's update succeeded or failed.
 */
package com.bellalor.volume.interfaces;

import com.bellalor.volume.enums.DynamicAssetType;

public interface AssetListener {
  public void onAssetUpdated(DynamicAssetType type, DynamicAsset asset);

  public void onAssetUpdateFailed(DynamicAssetType type, DynamicAsset asset);
}
