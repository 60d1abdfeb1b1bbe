package com.ixletor.vstb.plugin.media.download.v3;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.core.download.DownloadPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import java.util.List;

/**
 * Public interface of a download manager to be implemented by the plug-in.
 *
 */
public interface MediaDownloadPluginInterface extends DownloadPluginInterface {

	/**
	 * Creates a download task for a set of assets
	 * @param cacheItem the cache item to be downloaded
	 * @return a download task to be configured and start downloading the assets
	 */
	MediaDownloadTaskPluginInterface createDownloadTask(CacheItemPluginInterface cacheItem);

	/**
	 * Requests information about a particular media item.
	 * @param mediaItem Item to download
	 * @param authenticationObject Authentication object for the request
	 * @param listener Listener that will return status asynchronously
	 */
	void requestItemDetails(MediaDownloadItem mediaItem, MediaAuthenticationObject authenticationObject,
					GenericFutureListener<MediaDownloadRequestInformation, PluginDownloaderErrorInfo> listener);

	/**
	 * Request a particular license from the framework. The framework is expected
	 * to pass information to the plug-in through this call through the passedIn {@link MediaAuthenticationObject}
	 * to execute the protocol specific license request and route the final response back to listener.
	 * @param cacheItem Item whose license will be requested
	 * @param authenticationObject Authentication object used to indicate the URL and parameters
	 * 					necessary to execute the request
	 * @param listener Listener to be notified of license request completion
	 */
	void requestCachedItemLicense(MediaCacheItemPluginInterface cacheItem, MediaAuthenticationObject authenticationObject,
								  DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener);

	/**
	 * Retrieve a status of the given cacheItem. Listener will be notified when the status is available
	 * @param cacheItem Item to request status of
	 * @param listener Listener to be notified when callback is completed
	 */
	void requestCachedItemStatus(MediaCacheItemPluginInterface cacheItem,
								 GenericFutureListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener);

	/**
	 * Delete a particular license associated with a cached item
	 * @param cacheItem Media cache item to remove license from
	 * @param listener Listener that will be notified when operation is complete
	 */
	void purgeCachedItemLicense(MediaCacheItemPluginInterface cacheItem,
								GenericFutureListener<Void, PluginDownloaderErrorInfo> listener);

	/**
	 * Delete the licenses of all cached items
	 * @param listener Listener that will be notified when operation is complete
	 */
	void purgeAllCachedItemLicenses(GenericFutureListener<Void, PluginDownloaderErrorInfo> listener);

	/**
	 * @return a list of media container descriptors that the {@link MediaDownloadPluginInterface}
	 * supports/can download
	 */
	List<MediaContainerDescriptor> getSupportedMediaContainers();
}
