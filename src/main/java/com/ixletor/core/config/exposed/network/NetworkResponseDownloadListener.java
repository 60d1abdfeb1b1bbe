/*
 * Callback receiving response data, with a flag telling whether all of it has been collected.
 */
package com.ixletor.core.config.exposed.network;

public interface NetworkResponseDownloadListener {
	public void onDownloadDataAvailable(byte[] responseData, boolean allDataCollected);
}
