/*
 * Request with no input whose handler calls MediaDownloadManager.purgeAllItemsGlobally; its Void
 * result carries no data beyond completion.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

public class PurgeAllItemsGlobally extends DefaultIntentRequest<Void, Void>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public PurgeAllItemsGlobally(FutureListener<Void> aCompletionListener)
	{
		// The single-argument constructor takes only the listener; no request value is passed.
		super(aCompletionListener);
	}

	// --------------------------------------------------------------------------------
	// Call Method Implementation
	// --------------------------------------------------------------------------------

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, Void aRequest)
	{
		// aRequest is ignored; only the inherited mCallListener goes to the manager.
		aMediaDownloadManager.purgeAllItemsGlobally(mCallListener);
	}

}
