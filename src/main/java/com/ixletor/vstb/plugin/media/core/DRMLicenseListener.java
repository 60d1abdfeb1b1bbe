package com.ixletor.vstb.plugin.media.core;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Callback listener to handle license acquisition success or failure.
 * 
 *
 * @param <ResponseType>
 * 			Type of data that will be passed through the {@link #onLicenseRequestComplete(Object, boolean)} callback
 * 
 * @param <ErrorType>
 * 			Error type that will be returned through the {@link #onLicenseRequestFailed(ErrorInfo)} callback
 * 
 */
public interface DRMLicenseListener<ResponseType, ErrorType extends ErrorInfo> {

	/**
	 * Called when the DRM license request has successfully started and is in progress.
	 * 
	 */
	public void onLicenseRequestStarted();
	
	/**
	 * Called when the DRM license request has successfully completed.
	 * 
	 */
	public void onLicenseRequestComplete(ResponseType result, boolean isLicenseValid);
	
	/**
	 * Called when the DRM license request cannot proceed or failed.
	 * 
	 * @param error
	 * 			error that generated the failure
	 */
	public void onLicenseRequestFailed(ErrorType error);
}
