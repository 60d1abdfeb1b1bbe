/*
 * Holds key/value settings for the core and falls back to defaults built from the Android context
 * when no override is set. The constructor fills the defaults once. Overrides live in a
 * synchronized map so that threads can share them. Setting a null value removes the override, so
 * the default shows through again.
 */
package com.ixletor.cpp.exposed.core;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Configuration {
    private static final String DEFAULT_LOCAL_FOLDER_ROOT = "QP/CPPCore/";

    public enum Key {
        CACHE_MEDIA_STORAGE_PATH
    }

    private final Map<Key, Object> mProperties;
    private final Map<Key, Object> mDefaultProperties;
    private final Context mContext;

    protected Configuration(Context context) {
        mContext = context;
        mProperties = Collections.synchronizedMap(new HashMap<Key, Object>());
        mDefaultProperties = new HashMap<Key, Object>();

        // Runs from the constructor, so a subclass override of initializeDefaultProperties
        // executes before that subclass's own fields are assigned.
        initializeDefaultProperties();
    }

    public void setConfiguration(Key key, Object value) {
        if (value == null) {
            mProperties.remove(key);
        } else {
            mProperties.put(key, value);
        }
    }

    /**
     * The override wins; a key with neither an override nor a default yields null.
     */
    public Object getConfiguration(Key key) {
        Object value = mProperties.get(key);

        if (value == null) {
            value = mDefaultProperties.get(key);
        }

        return value;
    }

    public void setConfiguration(Key key, String value) {
        setConfiguration(key, (Object)value);
    }

    /**
     * Yields null when the value is missing or is an Object of another type set through the Object
     * overload.
     */
    public String getStringConfiguration(Key key) {
        Object value = getConfiguration(key);

        if (value != null && value instanceof String) {
            return (String)value;
        }

        return null;
    }

    protected void initializeDefaultProperties() {
        //
        // Initialize CACHE_MEDIA_STORAGE_PATH
        //
        final String cacheMediaStoragePath = mContext.getFilesDir().getPath() + "/" + DEFAULT_LOCAL_FOLDER_ROOT;
        // For example, if getFilesDir() is /data/app/files, the default becomes
        // /data/app/files/QP/CPPCore/, with a trailing slash.
        mDefaultProperties.put(Key.CACHE_MEDIA_STORAGE_PATH, cacheMediaStoragePath);
    }
}
