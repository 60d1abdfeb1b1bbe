/*
 * A LicenseKeySetHandler bound to the Widevine scheme. It reports the outcome of one
 * requestLicense call to that call's DRMLicenseListener, and on failure also to the owning task's
 * persistent listener. The task is held weakly, so once it is collected only the license listener
 * hears of a failure.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;
import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface.DownloaderTaskPluginListener;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

import java.lang.ref.WeakReference;

final class LicenseCallback extends LicenseKeySetHandler
{
	private final WeakReference<CachedMediaDownloadTask> outerReference;
	private final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener;

	LicenseCallback (CachedMediaDownloadTask enclosingClass,
	                 DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener,
	                 String licenseUrl, String dataId)
	{
		// The scheme is fixed here; CachedMediaDownloadTask constructs this class only after
		// detecting Widevine.
		super(DrmSchemeIds.WIDEVINE_UUID, licenseUrl, dataId);

		this.outerReference = new WeakReference<CachedMediaDownloadTask>(enclosingClass);
		this.listener = listener;
	}

	@Override
	public void setUrl ( final String url )
	{
		// Handled as a failure: the url string becomes the description of a license-failure error.
		// The same error object goes to the license listener first, then to the task's listener as
		// onNotActive.
		final PluginDownloaderErrorInfo error = new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR)
				.setErrorDescription(url).build();

		if (listener != null)
		{
			listener.onLicenseRequestFailed(error);
		}

		CachedMediaDownloadTask task = outerReference.get();
		if(task != null)
		{
			DownloaderTaskPluginListener persistent = task.getListener();
			if(persistent != null)
				persistent.onNotActive(error);
		}
	}

	@Override
	public void notifyKeySetResult ( boolean success ){
		if ( this.listener != null )
		{
			// The success path passes the createSession() result and the flag only to the license
			// listener; the task's listener is not notified here.
			this.listener.onLicenseRequestComplete( createSession(), success );
		}
	}
}
