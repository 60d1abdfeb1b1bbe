/*
 * Queues a media download. The MediaDownloadRequest is the stored input. The manager's resulting
 * MediaCacheItem travels back as a JSON string in a Bundle, and the caller's listener receives a
 * rebuilt MediaCacheItemInternal.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

public class EnqueueDownloadRequest extends DefaultIntentRequest<MediaDownloadRequest, MediaCacheItem>{
    public EnqueueDownloadRequest(MediaDownloadRequest downloadRequest, FutureListener<MediaCacheItem> listener) {
        super(downloadRequest, listener);
    }

    @Override
    protected void callMethod(MediaDownloadManager downloadManager, MediaDownloadRequest downloadRequest) {
        // mCallListener makes the manager's result come back through sendResponse rather than
        // straight to the caller.
        downloadManager.enqueueDownloadRequest(downloadRequest, mCallListener);
    }

    @Override
    protected Bundle serializeResponse(MediaCacheItem mediaCacheItem) {
        // The cast requires the manager to report a MediaCacheItemInternal. Any other
        // MediaCacheItem throws ClassCastException here.
        return serializeMediaCacheItemInternal((MediaCacheItemInternal)mediaCacheItem);
    }

    @Override
    protected MediaCacheItem deserializeResponse(Bundle bundle) {
        return deserializeMediaCacheItemInternal(bundle);
    }
}
