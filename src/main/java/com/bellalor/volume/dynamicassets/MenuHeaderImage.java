/*
 * Binds the base downloader to the header image. The URL and header creation time come from
 * AndroidInfo, and the PNG is stored in the application's files directory. It registers itself as
 * the base listener and relays each result to its own listener tagged MENU_HEADER.
 */
package com.bellalor.volume.dynamicassets;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.DynamicAssetType;
import com.bellalor.volume.interfaces.AssetListener;
import com.bellalor.volume.interfaces.DynamicAsset;
import com.bellalor.volume.objects.AndroidInfo;

/**
 * Header Image asset as supplied by the API
 *
 */
public class MenuHeaderImage extends BaseDynamicAsset implements AssetListener{

    public static final String IMAGE_NAME = "menu_header_image.png";

    /**
     * Outside listener. The base class holds its own listener, which the constructor points at
     * this object.
     */
    private AssetListener _listener = null;

    public MenuHeaderImage(AndroidInfo androidInfo){
        super(androidInfo.getMenuHeaderImageUrl(), androidInfo.getHeaderCreationTime());
        super.setDevicePath(VolumeApplication.APPLICATION.getFilesDir().getPath() + "/" + IMAGE_NAME);
        // Calling through super keeps the base listener pointed at this object; later calls to
        // setAssetListener only change the field above.
        super.setAssetListener(this);
    }

    @Override
    public void setAssetListener(AssetListener listener){
        _listener = listener;
    }


    @Override
    public void onAssetUpdated(DynamicAssetType type, DynamicAsset updatedAsset){
       if(_listener != null){
          // The null type from the base is replaced with MENU_HEADER, and this asset is passed on.
          _listener.onAssetUpdated(DynamicAssetType.MENU_HEADER, this);
       }
    }

    @Override
    public void onAssetUpdateFailed(DynamicAssetType type, DynamicAsset failedAsset){
        if(_listener != null){
            _listener.onAssetUpdateFailed(DynamicAssetType.MENU_HEADER, this);
        }
    }
}
