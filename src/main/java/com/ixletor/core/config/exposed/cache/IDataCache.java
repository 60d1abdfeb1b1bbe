package com.ixletor.core.config.exposed.cache;

import java.util.List;
import java.util.Map;

/**
 * This interface provides methods required to access the caching resources
 */
public interface IDataCache {
    /**
     * Writes binary data derived from a server response to the cache
     * 
     * @param cacheKey
     *            cache key for the data
     * @param headers
     *            server headers associated with the response
     * @param data
     *            binary data from the server response
     * @param duration
     *            duration that the data should be cached for
     */
    void writeToCache(String cacheKey, Map<String, List<String>> headers, byte[] data, long duration);

    /**
     * Writes binary data to the cache
     * 
     * @param cacheKey
     *            cache key for the data
     * @param data
     *            binary data
     * @param duration
     *            duration that the data should be cached for
     */
    void writeToCache(String cacheKey, byte[] data, long duration);

    /**
     * Retrieves cached data based on a cache key
     * 
     * @param cacheKey
     *            cache key for the data
     * @return IDataCacheContainer instance containing the data
     */
    IDataCacheContainer retrieveCachedData(String cacheKey);
}
