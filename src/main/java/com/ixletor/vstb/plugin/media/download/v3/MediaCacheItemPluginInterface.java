package com.ixletor.vstb.plugin.media.download.v3;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;

/**
 * Public interface of a cache item asset to be implemented by the plug-in.
 *
 */
public interface MediaCacheItemPluginInterface extends MediaCacheItem, CacheItemPluginInterface {

}
