/*
 * Request with no input and a Void result that has MediaDownloadManager remove all items.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

public class RemoveAllItems extends DefaultIntentRequest<Void, Void>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public RemoveAllItems(FutureListener<Void> aCompletionListener)
	{
		super(aCompletionListener);
	}

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, Void aRequest)
	{
		// Only the inherited mCallListener is passed; the Void aRequest, which can only be null,
		// is ignored.
		aMediaDownloadManager.removeAllItems(mCallListener);
	}

}
