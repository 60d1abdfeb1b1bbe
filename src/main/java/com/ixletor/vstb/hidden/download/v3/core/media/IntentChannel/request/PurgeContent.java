/*
 * Request carrying a content id String that calls MediaDownloadManager.purgeContent with it and
 * delivers a Void result to the completion listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

public class PurgeContent extends DefaultIntentRequest<String, Void>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public PurgeContent(String aContentId, FutureListener<Void> aCompletionListener)
	{
		// The id is passed on as is; no null or empty check happens here.
		super(aContentId, aCompletionListener);
	}

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, String aRequest)
	{
		aMediaDownloadManager.purgeContent(aRequest, mCallListener);
	}

}
