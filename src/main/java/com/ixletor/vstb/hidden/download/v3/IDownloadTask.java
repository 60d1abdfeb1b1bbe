/*
 * Exposes a download task's user id and its CacheItem.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.download.v3.core.CacheItem;

public interface IDownloadTask {

	public String getUserId();

	public CacheItem getCacheItem();

}
