package com.bellalor.volume.interfaces;

/**
 * Base interface for all dynamic assets. Dynamic assets include API data (such as JSON, XML, etc) and any media such as images
 *
 */
public interface DynamicAsset {
    /**
     * The trailing notes give each method's contract; callers check exists and canUpdate before
     * update.
     */
    public boolean exists (); //returns true if the asset exists
    public boolean canUpdate (); //returns true if the asset can be updated

    /**
     * Only one listener is held per asset, so remove it when the owner is destroyed.
     */
    public void setAssetListener (AssetListener listener); //sets the base listener for this specific asset. Listeners should be removed when objects are destroyed.

    public String getAssetPath();

    public void update (); //forces the asset to be updated

    public void delete(); //deletes the asset

    public String getDownloadURL(); //gets the URL used to download the asset
}
