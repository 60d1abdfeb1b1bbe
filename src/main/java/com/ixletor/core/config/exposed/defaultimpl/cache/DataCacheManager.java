/*
 * Caches network responses with their headers until an expiry time. Each write goes into an
 * in-memory LRU cache and, when a CacheManager is given, into a file as a Java-serialized Entry.
 * Reads try memory first, then the file; an entry past its expiry is removed from both and
 * reported as missing. A file cache failure is logged rather than thrown, so the memory copy still
 * serves.
 */
package com.ixletor.core.config.exposed.defaultimpl.cache;

import android.util.LruCache;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.cache.IDataCache;
import com.ixletor.core.config.exposed.cache.IDataCacheContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data cache of the network manager: entries live for the given duration (ms), the most recent
 * ones in memory (up to the given count) and all of them in the file cache when there is one.
 */
public class DataCacheManager implements IDataCache {

    private final CacheManager mCache;
    private final LruCache<String, Entry> mMemory;

    public DataCacheManager(CacheManager cache, int memoryEntries) {
        mCache = cache;
        // Android's LruCache counts entries here, each of size 1, and rejects a size of 0 or less,
        // so at least one entry is kept in memory.
        mMemory = new LruCache<String, Entry>(Math.max(1, memoryEntries));
    }

    @Override
    public void writeToCache(String cacheKey, Map<String, List<String>> headers, byte[] data, long duration) {
        // Expiry is an absolute time: an entry written at 1000 ms with duration 60000 expires at
        // 61000.
        Entry entry = new Entry(headers, data, System.currentTimeMillis() + duration);
        mMemory.put(cacheKey, entry);
        if (mCache != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(entry);
                out.close();
                mCache.put(cacheKey, bytes.toByteArray());
            } catch (IOException e) {
                CoreManager.aLog().w("Could not write %s to the data cache: %s", cacheKey, e);
            }
        }
    }

    @Override
    public void writeToCache(String cacheKey, byte[] data, long duration) {
        writeToCache(cacheKey, null, data, duration);
    }

    /**
     * @return the entry, or null when there is none or it has expired (it is then dropped).
     */
    @Override
    public IDataCacheContainer retrieveCachedData(String cacheKey) {
        Entry entry = mMemory.get(cacheKey);
        // An entry loaded from the file is returned but not put back in memory, so later reads of
        // it go to the file again.
        if (entry == null && mCache != null) {
            try {
                byte[] stored = mCache.get(cacheKey);
                if (stored != null) {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stored));
                    entry = (Entry) in.readObject();
                    in.close();
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // Unreadable or mismatched stored bytes leave entry null, which the caller sees as
                // a cache miss.
                CoreManager.aLog().w("Could not read %s from the data cache: %s", cacheKey, e);
            }
        }

        // The comparison is strict: with expiry 61000, a read at 61000 still returns the entry and
        // a read at 61001 drops it.
        if (entry != null && entry.mExpiry < System.currentTimeMillis()) {
            mMemory.remove(cacheKey);
            if (mCache != null) {
                mCache.remove(cacheKey);
            }
            entry = null;
        }
        return entry;
    }

    private static final class Entry implements IDataCacheContainer {
        private static final long serialVersionUID = 1L;

        private final HashMap<String, List<String>> mHeaders;
        private final byte[] mData;
        private final long mExpiry;

        Entry(Map<String, List<String>> headers, byte[] data, long expiry) {
            // The header map is copied into a HashMap, which ObjectOutputStream can write, and
            // later changes to the caller's map do not reach it; the lists inside are shared.
            mHeaders = headers != null ? new HashMap<String, List<String>>(headers) : null;
            mData = data;
            mExpiry = expiry;
        }

        @Override
        public byte[] getData() {
            return mData;
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return mHeaders;
        }
    }
}
