package com.ixletor.vstb.exposed.network.process;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.util.Collections;
import java.util.List;

/**
 * The Class DefaultMediaVerificationProcessRequest.
 *         This is default Request of @MediaVerificationProcess
 */
public class DefaultMediaVerificationProcessRequest
    implements MediaVerificationProcess
{

    final ProcessResponseListener<MediaVerificationProcessResponse> listener;
    final RequestType requestType;


    /**
     * Instantiates a new default media verification process request.
     *
     * @param requestType
     *            the request type
     * @param listener
     *            the listener
     */
    public DefaultMediaVerificationProcessRequest(final RequestType requestType, final ProcessResponseListener<MediaVerificationProcessResponse> listener)
    {
        this.listener = listener;
        this.requestType = requestType;
    }
    @Override
    public void initiateProcess()
    {
        // Each getter runs once per call, in the order expired, missing, updated, failed. The
        // listener is then notified synchronously.
        final DefaultMediaVerificationProcessRequestResponse response = new DefaultMediaVerificationProcessRequestResponse(this.requestType, this.getExpiredMediaItemList(), this.getMissingItemList(), this.getUpdatedItemList(), this.getFailedMediaItemList());
        this.listener.onComplete(response);
    }


    @Override
    public void cancel()
    {

    }


    /**
     * Return the list of expired MediaItems.
     */
    protected List<MediaCacheItem> getExpiredMediaItemList()
    {
        // Collections.emptyList() is immutable, so callers that add to the returned lists get
        // UnsupportedOperationException.
        return Collections.emptyList();
    }


    /**
     * Return the list of missing MediaItems.
     */
    protected List<MediaCacheItem> getMissingItemList()
    {
        return Collections.emptyList();
    }


    /**
     * Return the list of MODIFIED MediaItems.
     */
    protected List<MediaCacheItem> getUpdatedItemList()
    {
        return Collections.emptyList();
    }

    /**
     * Return the list of FAILED MediaItems.
     */
    protected List<Pair<MediaCacheItem, ErrorInfo>> getFailedMediaItemList()
    {
        return Collections.emptyList();
    }

}
