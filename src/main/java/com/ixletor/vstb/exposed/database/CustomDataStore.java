/*
 * Provides a typed key-value property store on top of a named DataStore taken from the shared
 * DataSourceCache. Every typed setter goes through storeProperty, which writes a row with Key,
 * Type and Value into one property table. Every typed getter reads the raw string through
 * loadRawValue and then converts it, returning the caller's default when the row is absent or
 * cannot be parsed. The generic getObjects, setObject and removeObjects methods delegate directly
 * to the DataStore, and the property layer is built on them. Values are kept as toString() text,
 * so their type is recovered only by parsing on read.
 */
package com.ixletor.vstb.exposed.database;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.DataStore;
import com.ixletor.vstb.DataSourceCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;

public class CustomDataStore {

    private final String storeName;
    private final DataStore objectStore;

    public CustomDataStore(String name) {
        storeName = name;
        // The DataStore is looked up once, here; the field is final and is never refreshed
        // afterwards.
        objectStore = DataSourceCache.getInstance().get(storeName);
    }

    public List<Map<String, String>> getObjects(String uri, Map<String, String> itemPropertyMap) {
        return objectStore.queryList(uri, itemPropertyMap);
    }

    /**
     * Delegates to objectStore.fetchValueWith. storeProperty relies on the split between the
     * arguments: it puts Key and Type in itemProperties and Value in extraMetaData.
     */
    public String setObject(String uri, Map<String, String> itemProperties, Map<String, String> extraMetaData) {
        return objectStore.fetchValueWith(uri, itemProperties, extraMetaData);
    }

    /**
     * Delegates to objectStore.fetchList with the same filter. storeProperty calls this with a
     * key-only filter when a null value is set.
     */
    public List<Map<String, String>> removeObjects(String uri, Map<String, String> itemPropertyMap) {
        return objectStore.fetchList(uri, itemPropertyMap);
    }

    /**
     * Drops this store's name from the shared cache. The objectStore field keeps pointing at the
     * instance fetched in the constructor.
     */
    public void purge() {
        DataSourceCache.getInstance().remove(storeName);
    }

    /**
     * All properties share this one table. Each row is identified by its Key column, Type holds
     * the stored value's runtime class name, and Value holds its string form.
     */
    private static final String TABLE_NAME = "DataStoreItemProperties";
    private static final String KEY_COLUMN = "Key";
    private static final String VALUE_COLUMN = "Value";
    private static final String TYPE_COLUMN = "Type";

    public List<String> getAllKeys() {
        final List<String> keys = new ArrayList<String>();

        // Queries the property table with an empty filter map. A null result, or a row without a
        // Key, adds nothing, and the returned list is unmodifiable.
        final List<Map<String,String>> properties = getObjects(TABLE_NAME, new HashMap<String, String>());
        if( properties != null )
        {
            for( Map<String, String> entry : properties )
            {
                final String key = entry.get(KEY_COLUMN);
                if( key != null )
                {
                    keys.add(key);
                }
            }
        }

        return Collections.unmodifiableList(keys);
    }

    public Map<String,Object> getAllProperties() {
        final Map<String,Object> ret = new HashMap<String, Object>();

        // Uses the same empty-filter query as getAllKeys. Each value stays a raw string and may be
        // null if its row has no Value; a later row with the same key overwrites an earlier one in
        // the map.
        final List<Map<String,String>> properties = getObjects(TABLE_NAME, new HashMap<String, String>());
        for( Map<String, String> entry : properties )
        {
            final String key = entry.get(KEY_COLUMN);
            final String value = entry.get(VALUE_COLUMN);
            if( key != null )
            {
                //we always assume strings for getAllProperties since they can always be converted to a specific type
                ret.put(key,value);
            }
        }

        return Collections.unmodifiableMap(ret);
    }

    public void setStringProperty(final String key, final String value)
    {
        final Object[] logArgs = {key, value};
        storeProperty(key, value);
    }

    public String getStringProperty(final String key)
    {
        return optStringProperty(key, null);
    }

    /**
     * Any stored string, including an empty one, is returned in preference to defaultValue. Only a
     * missing row or a missing Value column yields the default.
     */
    public String optStringProperty(final String key, final String defaultValue)
    {
        final String value = loadRawValue(key);
        final String ret = ((value != null) ? value : defaultValue );
        final Object[] logArgs = {key, value, defaultValue, ret};
        return ret;
    }

    public void setBooleanProperty(final String key, final Boolean value)
    {
        final Object[] logArgs = {key, value};
        storeProperty(key, value);
    }

    public Boolean getBooleanProperty(final String key)
    {
        return optBooleanProperty(key, null);
    }

    public Boolean optBooleanProperty(final String key, final Boolean defaultValue)
    {
        final String value = loadRawValue(key);
        // Boolean.valueOf is a case-insensitive match on "true": "TRUE" gives true, while "yes" or
        // "1" gives false. A stored non-boolean text therefore never falls back to the default.
        final Boolean ret = ((value != null) ? Boolean.valueOf(value) : defaultValue );
        final Object[] logArgs = {key, value, defaultValue, ret};
        return ret;
    }

    public void setLongProperty(final String key, final Long value)
    {
        final Object[] logArgs = {key, value};
        storeProperty(key, value);
    }

    public Long getLongProperty(final String key)
    {
        return optLongProperty(key, null);
    }

    public Long optLongProperty(final String key, final Long defaultValue)
    {
        Long ret = defaultValue;
        final String value = loadRawValue(key);
        if( value != null )
        {
            try
            {
                // Long.valueOf accepts only plain decimal integer text. "42" gives 42, while
                // "4.2", " 42" or a number beyond the long range throws; that is logged as a
                // warning and defaultValue is returned.
                ret = Long.valueOf(value);
            }
            catch( Exception e )
            {
                CoreManager.aLog().w("Attempt to parse " + value + " into long failed due to:\n" + Log.getStackTraceString(e));
                ret = defaultValue;
            }
        }

        final Object[] logArgs = {key, value, defaultValue, ret};
        return ret;
    }

    public void setJSONArray(final String key, final org.json.JSONArray value)
    {
        final Object[] logArgs = {key, value};
        storeProperty(key, value);
    }

    public org.json.JSONArray getJSONArray(final String key)
    {
        return optJSONArray(key, (org.json.JSONArray)null);
    }

    public org.json.JSONArray optJSONArray(final String key, final org.json.JSONArray defaultValue)
    {
        org.json.JSONArray ret = defaultValue;
        final String value = loadRawValue(key);
        if( value != null )
        {
            try
            {
                // Builds a JSONArray from the stored text, which storeProperty wrote via
                // toString(). Malformed text raises JSONException, which is logged and replaced by
                // defaultValue.
                ret = JSONArrayInstrumentation.init(value);
            }
            catch( JSONException e )
            {
                CoreManager.aLog().w("Cannot convert to JSONArray:\n " + Log.getStackTraceString(e));
                ret = defaultValue;
            }
        }

        final Object[] logArgs = {key, value, defaultValue, ret};
        return ret;
    }

    public void setJSONObject(final String key, final org.json.JSONObject value)
    {
        final Object[] logArgs = {key, value};
        storeProperty(key, value);
    }

    public org.json.JSONObject getJSONObject(final String key)
    {
        return optJSONObject(key, (org.json.JSONObject)null);
    }

    public org.json.JSONObject optJSONObject(final String key, final org.json.JSONObject defaultValue)
    {
        org.json.JSONObject ret = defaultValue;
        final String value = loadRawValue(key);
        if( value != null )
        {
            try
            {
                // Parses the stored text back into a JSONObject. A JSONException is logged as a
                // warning and defaultValue is returned.
                ret = JSONObjectInstrumentation.init(value);
            }
            catch( JSONException e )
            {
                CoreManager.aLog().w("Cannot convert to exception:\n" + Log.getStackTraceString(e));
                ret = defaultValue;
            }
        }

        final Object[] logArgs = {key, value, defaultValue, ret};
        return ret;
    }

    private void storeProperty(final String key, final Object value)
    {
        // A null key makes Validate.notNull throw NullPointerException before any store access.
        Validate.notNull(key);
        // For a null value, the key is passed as a key-only filter to removeObjects. Otherwise
        // Type records the runtime class name and Value the toString() text, so setLongProperty(k,
        // 5L) stores java.lang.Long and "5".
        if (value == null)
        {
            removeObjects(TABLE_NAME, Collections.singletonMap(KEY_COLUMN, key));
        }
        else
        {
            final Map<String, String> properties = new HashMap<String, String>();
            properties.put(KEY_COLUMN, key);
            properties.put(TYPE_COLUMN, value.getClass().getName());

            setObject(TABLE_NAME, properties, Collections.singletonMap(VALUE_COLUMN, value.toString()));
        }
    }

    private String loadRawValue(final String key)
    {
        Validate.notNull(key);

        String value = null;
        final List<Map<String,String>> properties = getObjects(TABLE_NAME, Collections.singletonMap(KEY_COLUMN, key));
        // A null or empty query result means the key is absent, and the method returns null.
        if( properties != null && properties.size() > 0 )
        {
            // At most one row per key is expected. Two or more matches make Validate.isTrue throw
            // IllegalArgumentException reporting the count, rather than picking one of them.
            Validate.isTrue((properties.size() == 1), "Searching for key: " + key + " revealed " + properties.size() + " items when only one should exist");
            value =  properties.get(0).get(VALUE_COLUMN);

        }

        return value;
    }


}
