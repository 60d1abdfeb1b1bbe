package com.ixletor.vstb.exposed.images;

import android.graphics.Bitmap;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Callbacks delivered through ImageNetworkRequest are posted to the main looper, so
 * implementations may touch views.
 */
public interface ImageResponseListener {

	/**
	 * Image Successfully downloaded and converted.
	 * 
	 * @param bitmap
	 *            Bitmap of data that was processed.
	 */
	public void onSuccess(Bitmap bitmap);

	/**
	 * Error condition met when requesting image.
	 * 
	 * @param errorInfo
	 *            Error information associated with error
	 */
	public void onFail(ErrorInfo errorInfo);

}
