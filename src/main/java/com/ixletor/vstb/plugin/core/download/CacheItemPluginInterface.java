package com.ixletor.vstb.plugin.core.download;

import com.ixletor.vstb.exposed.download.v3.core.CacheItem;

import org.json.JSONObject;

/**
 * This interface allows for more specific access to the {@link CacheItem} for downloaders.
 * The plugin downloader will need to have access to these methods.  It has to allow for the
 * startup of the calling library and making sure plugins have the same state and information
 * as the plugin.
 *
 */
public interface CacheItemPluginInterface
    extends CacheItem {

    /**
     * The remote url used to download the file
     *
     * @return A non null, non-zero string representing the remote url
     */
    @Override
    String getRemoteUrl();

    /**
     * The local url used to retrieve the file
     *
     * @return A non null, non-zero string representing the local url
     */
    @Override
    String getLocalUrl();

    /**
     * A JSONObject that the plugin may modify and place information in.  This information will
     * be persisted between calls.  This is only available for use by the plugin.
     *
     * @return JSONObject transient for the plugin
     */
    @Override
    JSONObject getPluginAttributes();

    /**
     * The size in bytes of the remote file.  If the size is not known, the value will be less
     * than 0 and differ per implementation.  If the value matches
     * {@link CacheItem#UNKNOWN_FILE_SIZE_VALUE} then it it unknown.
     *
     * @return The size in bytes of the downloaded file.  If the size is not known, it will
     *         return -1.
     */
    long getRemoteFileSize();

    /**
     * Sets the local url for the item.  The url should represent the location in which the
     * file can be retrieved.
     *
     * @param localUrl A non-null, non-zero length string representing the local url
     */
    void setLocalUrl(String localUrl);

    /**
     * Sets the plugin attributes.  This can be used for storing any information that is
     * transient for a given download.
     *
     * @param pluginAttributes JSONObject representing plugin attribute for the download.
     */
    void setPluginAttributes(JSONObject pluginAttributes);

    /**
     * Retrieve the constructed opaque reference to the plugin
     *
     * @return An opaque reference to the plugin, otherwise null
     */
    Object getPluginOpaqueReference();

    /**
     * Set the constructed opaque reference to the object
     *
     * @param object The object to store
     */
    void setPluginOpaqueReference(Object object);
}
