/*
 * Intent-channel request that takes no input, asks the manager for its queued items, and converts
 * that list to and from a Bundle with the base class's list helpers.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import java.util.List;

/**
 * Takes no input; the reply is the list of queued items packed into one Bundle.
 */
public class RequestQueuedItems extends DefaultIntentRequest<Void, List<MediaCacheItem>>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public RequestQueuedItems(FutureListener<List<MediaCacheItem>> aCompletionListener)
	{
		// Only a completion listener is given because this request carries no payload.
		super(aCompletionListener);
	}

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, Void aRequest)
	{
		// mCallListener comes from the base class and receives the manager's answer.
		aMediaDownloadManager.requestQueuedItems(mCallListener);
	}

	@Override
	protected Bundle serializeResponse(List<MediaCacheItem> aResponse)
	{
		// The list goes through serializeMediaCacheItemInternalList, so its entries are expected
		// to be internal cache items that the base helper can write.
		return serializeMediaCacheItemInternalList(aResponse);
	}

	@Override
	protected List<MediaCacheItem> deserializeResponse(Bundle aResponse)
	{
		// Rebuilds the list from the Bundle using the matching deserialization helper.
		return deserializeMediaCacheItemInternalList(aResponse);
	}
	
}
