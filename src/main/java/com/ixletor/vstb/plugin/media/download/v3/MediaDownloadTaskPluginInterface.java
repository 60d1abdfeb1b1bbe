package com.ixletor.vstb.plugin.media.download.v3;

import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

/**
 * Public interface of a download task to be implemented by the plug-in.
 *
 */
public interface MediaDownloadTaskPluginInterface extends DownloadTaskPluginInterface {

	/**
	 * Request a license to the priorly passed in CacheItem
	 * @param authenticationObject The authentication object required parameters to make the
	 * 				license request. This can be null, in which case the retrieval of
	 * 				the required parameters is handled internally
	 * @param listener {@link DRMLicenseListener} instance that will be notified when the license request has completed/errored
	 */
	public void requestLicense(MediaAuthenticationObject authenticationObject, DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener);
}
