/*
 * Request with no input and no result that asks MediaDownloadManager to purge all items and
 * reports completion through the listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

public class PurgeAllItems extends DefaultIntentRequest<Void, Void>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public PurgeAllItems(FutureListener<Void> aCompletionListener)
	{
		// Passes null as the request because there is no input, and a Void parameter can hold no
		// other value.
		super(null, aCompletionListener);
	}

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, Void aRequest)
	{
		aMediaDownloadManager.purgeAllItems(mCallListener);
	}

}
