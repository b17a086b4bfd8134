/*
 * Stores bitmaps for the Volley image loader on disk through DiskLruCache, as one process-wide
 * instance made lazily by getInstance. Each key is turned into a UUID string, bitmaps are written
 * as JPEG at quality 70 and decoded on read, and the cache is capped at 10 MB. If opening the
 * cache fails, diskCache stays null and every operation does nothing: reads return null,
 * containsKey returns false and writes are dropped. clearCache wipes all entries and reopens an
 * empty cache in the same directory.
 */
package com.bellalor.volume.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.constants.Constants;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/*
 * Disk Bitmap Cache
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static final String TAG = "DiskLruImageCache";

    /**
     * Made on the first getInstance call; the context of that call picks the cache directory, and
     * contexts passed later are ignored.
     */
    private static BitmapCache instance;
    /**
     * One value per entry, always read and written at index 0.
     */
    private static final int VALUE_COUNT = 1;

    /**
     * These statics are overwritten by the constructor with the values it receives, which through
     * the one-argument constructor are these same defaults.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private static int compressQuality = 70;
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10mb
    /**
     * DiskLruCache discards an existing cache written under a different app version, so changing
     * this value empties the cache on next open.
     */
    private static final int APP_VERSION = 1;
    private DiskLruCache diskCache;

    public static BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }

        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    private BitmapCache(Context context) {
        this(context, compressFormat, compressQuality);
    }

    private BitmapCache(Context context, Bitmap.CompressFormat _compressFormat, int quality) {
        try {
            diskCache = DiskLruCache.open(Utilities.getDiskCacheDir(context), APP_VERSION, VALUE_COUNT, DISK_CACHE_SIZE);

            compressFormat = _compressFormat;
            compressQuality = quality;

        } catch (IOException e) {
            Log.e(TAG, "Failed to initialize DiskLruImageCache", e);
        }
    }

    /**
     * The stream is closed in finally even when compress fails, so the editor's file is complete
     * before put decides between commit and abort.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), Constants.IO_BUFFER_SIZE);
            return bitmap.compress(compressFormat, compressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * DiskLruCache keys must match [a-z0-9_-]{1,64}, so the url is hashed into a name-based (MD5) UUID.
     */
    private static String diskKey(String url) {
        return UUID.nameUUIDFromBytes(url.getBytes()).toString();
    }

    public void put(String key, Bitmap data) {
        if (diskCache != null) {
            DiskLruCache.Editor editor = null;
            try {
                // edit returns null while another edit of the same key is open, and put then skips
                // storing this bitmap.
                editor = diskCache.edit(diskKey(key));
                if (editor == null) {
                    return;
                }

                // Only a successful compress is committed; abort discards the partly written entry
                // so readers never see it.
                if (writeBitmapToFile(data, editor)) {
                    editor.commit();
                } else {
                    editor.abort();
                    Log.e(TAG, "ERROR on: image put on disk cache " + key);
                }
            } catch (IOException e) {
                Log.e(TAG, "ERROR on: image put on disk cache " + key, e);
                // The entry has already failed, so errors from abort are ignored.
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException | IllegalStateException ignored) {}
            }
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;

        if (diskCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                // A null snapshot is a miss, and returning null tells the image loader to fetch
                // the image from the network.
                snapshot = diskCache.get(diskKey(url));

                if (snapshot == null) {
                    return null;
                }

                final InputStream in = snapshot.getInputStream(0);
                if (in != null) {
                    final BufferedInputStream buffIn = new BufferedInputStream(in, Constants.IO_BUFFER_SIZE);
                    // decodeStream gives null for data it cannot decode, which the caller sees as
                    // a miss.
                    bitmap = BitmapFactory.decodeStream(buffIn);
                }
            } catch (IOException e) {
                Log.e(TAG, "ERROR getBitmap", e);
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }

        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // Keys go through the same diskKey hashing as getBitmap, so a bitmap put under a key is
        // found with that same key.
        this.put(key, bitmap);
    }

    public boolean containsKey(String key) {
        boolean contained = false;

        if (diskCache != null) {
            DiskLruCache.Snapshot snapshot = null;
            try {
                // A snapshot is opened only to test that the entry exists and is closed in
                // finally.
                snapshot = diskCache.get(diskKey(key));
                contained = snapshot != null;
            } catch (IOException e) {
                Log.e(TAG, "", e);
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }

        return contained;
    }

    public void clearCache() {
        if (diskCache != null) {
            try {
                // This deletes the cache directory and closes the cache, then opens a fresh,
                // empty cache in the same directory so this instance stays usable.
                File directory = diskCache.getDirectory();
                diskCache.delete();
                diskCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, DISK_CACHE_SIZE);
            } catch (IOException e) {
                Log.e(TAG, "", e);
                // When reopening fails the instance stays the singleton with a null cache, so
                // every later call does nothing for the rest of the process.
                diskCache = null;
            }
        }
    }
}
