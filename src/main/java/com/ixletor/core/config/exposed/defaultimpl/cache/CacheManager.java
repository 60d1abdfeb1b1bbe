/*
 * Stores byte arrays as files, one per key, in a datacache folder under the app's internal or
 * external cache folder. start must run first: it picks the folder, and put, get and remove throw
 * IllegalStateException until it has. The shared instance is created lazily under the class lock,
 * and every public method is synchronized on that instance, so its reads and writes do not
 * interleave.
 */
package com.ixletor.core.config.exposed.defaultimpl.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps byte entries as files, one per key, in the app's internal or external cache folder.
 */
public class CacheManager {

    private static final String CACHE_FOLDER = "datacache";

    private static CacheManager sInstance;

    private final CacheKeyGenerator mKeyGenerator = new CacheKeyGenerator() {
    };

    private File mCacheDir;

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    /**
     * Chooses and creates the cache folder.
     *
     * @throws MediaUnavailableException when the storage asked for is not mounted or cannot be written.
     */
    public synchronized void start(Context context, CacheConfiguration configuration) throws MediaUnavailableException {
        File root;
        if (configuration.getStorageLocation() == CacheConfiguration.StorageLocation.EXTERNAL) {
            // Only the read-write mounted state passes this check; a read-only mount is refused as
            // well.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                throw new MediaUnavailableException("External storage not mounted");
            }
            root = context.getExternalCacheDir();
        } else {
            root = context.getCacheDir();
        }
        if (root == null) {
            throw new MediaUnavailableException("No " + configuration.getStorageLocation() + " cache folder");
        }

        File dir = new File(root, CACHE_FOLDER);
        // An existing folder is reused, and mkdirs runs only when the folder is missing. Calling
        // start again switches to the folder of the new configuration.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new MediaUnavailableException("Cannot create " + dir);
        }
        mCacheDir = dir;
    }

    public synchronized boolean isStarted() {
        return mCacheDir != null;
    }

    public synchronized void put(String key, byte[] data) throws IOException {
        File file = fileFor(key);
        // Opening the stream truncates any file already there, so put replaces the old entry.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * @return the bytes stored under key, or null when there are none.
     */
    public synchronized byte[] get(String key) throws IOException {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int read;
            // read can return fewer bytes than asked, so the loop advances the offset until the
            // array, which is sized from the file length, is full or the stream ends.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public synchronized boolean remove(String key) {
        return fileFor(key).delete();
    }

    private File fileFor(String key) {
        if (mCacheDir == null) {
            throw new IllegalStateException("CacheManager not started");
        }
        return new File(mCacheDir, mKeyGenerator.generateKey(key));
    }
}
