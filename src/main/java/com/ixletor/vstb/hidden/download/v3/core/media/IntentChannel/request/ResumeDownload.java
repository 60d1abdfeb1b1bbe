/*
 * Intent-channel request that asks the manager to resume the download of one cache item and moves
 * the returned item across the channel as a Bundle.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

/**
 * Resumes one cached item, and the reply is the item the manager hands back.
 */
public class ResumeDownload extends DefaultIntentRequest<MediaCacheItem, MediaCacheItem>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public ResumeDownload(MediaCacheItem aMediaCacheItemToVerify, FutureListener<MediaCacheItem> aCompletionListener)
	{
		// aMediaCacheItemToVerify becomes the request value that callMethod later passes to
		// resumeDownload.
		super(aMediaCacheItemToVerify, aCompletionListener);
	}

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, MediaCacheItem aRequest)
	{
		// The manager reports its result through mCallListener from the base class.
		aMediaDownloadManager.resumeDownload(aRequest, mCallListener);
	}

	@Override
	protected Bundle serializeResponse(MediaCacheItem aResponse)
	{
		// The response must be a MediaCacheItemInternal, or the cast throws ClassCastException
		// before serialization.
		return serializeMediaCacheItemInternal((MediaCacheItemInternal) aResponse);
	}

	@Override
	protected MediaCacheItem deserializeResponse(Bundle aResponse)
	{
		// Rebuilds the item from the Bundle with the base class helper.
		return deserializeMediaCacheItemInternal(aResponse);
	}

}
