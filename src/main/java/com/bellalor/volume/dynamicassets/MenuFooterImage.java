/*
 * Binds the base downloader to the footer image. The URL and creation time come from AndroidInfo,
 * and the file lives in the application's files directory. The object listens to itself, so base
 * callbacks are relayed to an outside listener tagged MENU_FOOTER.
 */
package com.bellalor.volume.dynamicassets;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.DynamicAssetType;
import com.bellalor.volume.interfaces.AssetListener;
import com.bellalor.volume.interfaces.DynamicAsset;
import com.bellalor.volume.objects.AndroidInfo;

/**
 * Footer Image asset as supplied by the API
 *
 */
public class MenuFooterImage extends BaseDynamicAsset implements AssetListener{
    public static final String IMAGE_NAME = "menu_footer_image.png";

    /**
     * Shadows the base class's listener. The constructor sets the base listener to this object,
     * and this field holds the outside listener that relayed events go to.
     */
    private AssetListener _listener = null;

    public MenuFooterImage(AndroidInfo androidInfo){
        super(androidInfo.getMenuFooterImageUrl(), androidInfo.getFooterCreationTime());
        super.setDevicePath(VolumeApplication.APPLICATION.getFilesDir().getPath() + "/" + IMAGE_NAME);
        // Calling through super bypasses the override below, so base callbacks reach this object
        // and not the outside listener directly.
        super.setAssetListener(this);
    }

    @Override
    public void setAssetListener(AssetListener listener){
        _listener = listener;
    }

    /**
     * Pass along the update
     */
    @Override
    public void onAssetUpdated(DynamicAssetType type, DynamicAsset updatedAsset){
        if(_listener != null){
            // The base passes a null type, so MENU_FOOTER is put in its place before relaying.
            _listener.onAssetUpdated(DynamicAssetType.MENU_FOOTER, this);
        }
    }

    @Override
    public void onAssetUpdateFailed(DynamicAssetType type, DynamicAsset failedAsset){
        if(_listener != null){
            _listener.onAssetUpdateFailed(DynamicAssetType.MENU_FOOTER, this);
        }
    }
}
