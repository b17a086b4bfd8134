/*
 * Keeps one downloadable image in step with a local file. canUpdate compares the file's
 * modification time with the source's creation time, and update downloads on a new thread through
 * updateFromURL, which reports the outcome to a single listener. The local path must be set with
 * setDevicePath before any file method runs, since every check, delete and write reads that field.
 * The base passes a null asset type in each callback; MenuHeaderImage and MenuFooterImage register
 * themselves as this listener and supply the type.
 */
package com.bellalor.volume.dynamicassets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bellalor.volume.interfaces.AssetListener;
import com.bellalor.volume.interfaces.DynamicAsset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is a self contained maintainer for assets served dynamically via URLs
 */
public class BaseDynamicAsset implements DynamicAsset{
    public static final String TAG = "BaseDynamicAsset";

    private AssetListener _listener = null;

    private String _devicePath = "";
    private String _sdcardPath = "";
    private String _downloadUrl = "";

    /**
     * Source creation time in seconds, since canUpdate compares it with the file time after
     * dividing milliseconds by 1000.
     */
    private long _sourceCreationTime = 0L;

    public BaseDynamicAsset(String downloadUrl, long sourceCreationTime){
        _downloadUrl = downloadUrl;
        _sourceCreationTime = sourceCreationTime;
    }

    public void setDevicePath(String path){
        _devicePath = path;
    }
    public void setSDCardPath(String path){
        _sdcardPath = path;
    }

    public String getDevicePath(){
        return _devicePath;
    }

    /**
     * @return string URL of the source asset
     */
    @Override
    public String getDownloadURL(){
        return _downloadUrl;
    }

    /**
     * @return local file path of the asset
     */
    @Override
    public String getAssetPath(){
        return getDevicePath();
    }

    /**
     * Send a listener to broadcast the updated state
     */
    @Override
    public void setAssetListener(AssetListener listener){
        _listener = listener;
    }

    /**
     * check to see if the asset needs to be updated
     * @return The asset needs a synchronization update
     */
    @Override
    public boolean canUpdate(){
        boolean canUpdate = false;

        if(_downloadUrl != null){
            File f1 = new File(_devicePath);
            // File.lastModified gives milliseconds, or 0 for a missing file, so a missing file
            // counts as outdated whenever the source time is positive. Example: a file modified at
            // 5000 ms gives 5; a source time of 6 makes canUpdate true, while a source time of 5
            // leaves it false.
            long modified = f1.lastModified() / 1000;
            if(modified < _sourceCreationTime){
                canUpdate = true;
            }
        }


        return canUpdate;
    }

    @Override
    public boolean exists(){
        File f1 = new File(_devicePath);
        return f1.exists();
    }

    @Override
    public void delete(){
        File f1 = new File(_devicePath);
        if (f1.exists()){
            f1.delete();
        }
    }

    /**
     * wrapper to trigger the update on a new thread
     */
    @Override
    public void update(){
        // Each call starts a new thread, and the listener callbacks from updateFromURL run on that
        // thread, not on the caller's.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                updateFromURL(_downloadUrl);
            }
        });
        t.start();
    }

    /**
     * Download the image asset and store it locally
     */
    public void updateFromURL(String url){
        Bitmap bm;

        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it takes
            // the same failure path as a network error.
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The download and decode finish before the file is touched, so a failed request or a
            // failed decode leaves any earlier local copy in place.
            bm = BitmapFactory.decodeStream(is);
        }catch (IOException ie){
            Log.e(TAG, "Error (" + url + "): " + ie.getMessage());
            if(_listener != null){
                _listener.onAssetUpdateFailed(null, this);
            }
            return;
        }
        // the response could not be decoded as an image
        if(bm == null){
            Log.e(TAG, "Error (" + url + "): could not decode image");
            if(_listener != null){
                _listener.onAssetUpdateFailed(null, this);
            }
            return;
        }
        try {
            File f = new File(_devicePath);
            if(f.exists()){
                f.delete();
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);


            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            // Whatever format was downloaded, the image is re-encoded as PNG, which matches the
            // .png file names used by the subclasses.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outstream);
            byte[] byteArray = outstream.toByteArray();

            fos.write(byteArray);
            fos.close();

        }catch(FileNotFoundException fnfe){
            Log.e(TAG, "File Not Found Error: " + fnfe.getMessage());
            if(_listener != null){
                _listener.onAssetUpdateFailed(null, this);
            }
            return;
        }catch (IOException ioe){
            Log.e(TAG, "Error Saving File: " + ioe.getMessage());
            if(_listener != null){
                _listener.onAssetUpdateFailed(null, this);
            }
            return;
        }

        // Reached only after the bytes have been written and the stream closed, so on success a
        // listener can read the file at getAssetPath.
        if(_listener != null){
            _listener.onAssetUpdated(null, this);
        }
    }
}
