/*
 * Request that asks MediaDownloadManager for the state of one MediaCacheItem and returns a
 * MediaCacheItemState. The state crosses as JSON text. serializeResponse wraps the state in
 * MediaCacheItemStateImpl and stores its JSON string in a Bundle. deserializeResponse builds a new
 * MediaCacheItemStateImpl from what extractResponseFromBundle returns.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemStateImpl;

import org.json.JSONObject;

public class RequestMediaCacheItemState extends DefaultIntentRequest<MediaCacheItem, MediaCacheItemState>
{

	// --------------------------------------------------------------------------------
	// Constructor(s)
	// --------------------------------------------------------------------------------

	public RequestMediaCacheItemState(MediaCacheItem aMediaCacheItem, FutureListener<MediaCacheItemState> aCompletionListener)
	{
		super(aMediaCacheItem, aCompletionListener);
	}

	@Override
	protected void callMethod(MediaDownloadManager aMediaDownloadManager, MediaCacheItem aRequest)
	{
		aMediaDownloadManager.requestMediaCacheItemState(aRequest, mCallListener);
	}

	@Override
	protected Bundle serializeResponse(MediaCacheItemState aResponse)
	{
		// Wrapping first lets any MediaCacheItemState implementation be turned into JSON through
		// the Impl's toJSONObject.
		MediaCacheItemStateImpl impl = new MediaCacheItemStateImpl(aResponse);
		Object object = impl.toJSONObject();
		// A JSONObject is turned into text through the instrumentation helper; any other object
		// uses its own toString.
		return getBundleWithResponse((object instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) object) : object.toString());
	}

	@Override
	protected MediaCacheItemState deserializeResponse(Bundle aResponse)
	{
		return new MediaCacheItemStateImpl(extractResponseFromBundle(aResponse));
	}

}
