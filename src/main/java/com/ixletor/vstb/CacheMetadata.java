package com.ixletor.vstb;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;

import java.util.Date;

import org.json.JSONObject;

/**
 * A data model class that represents the cache metadata
 */
public interface CacheMetadata {

    /**
     * Returns the underlying JSON
     *
     * @return the underlying JSON
     */
    JSONObject getJson();

    /**
     * Returns the state of this cache
     *
     * @return the state of this cache
     */
    MediaCacheItemState.LicenseState getState();

    /**
     * Returns the creation date
     *
     * @return the creation date
     */
    Date getCreationDate();

    /**
     * Returns the last access date
     *
     * @return the last access date
     */
    Date getLastAccessDate();

    /**
     * Returns the expiration date
     *
     * @return the expiration date
     */
    Date getExpirationDate();

}
