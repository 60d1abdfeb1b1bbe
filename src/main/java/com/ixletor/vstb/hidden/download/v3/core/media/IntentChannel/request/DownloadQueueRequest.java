/*
 * Base for intent-channel requests that take no input and return no value. handleRequest runs the
 * subclass's callMethod. The manager signals completion through mCallListener, which sends an
 * empty Bundle back. handleResponse then calls the caller's listener with null for both arguments,
 * without reading the Bundle.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

public abstract class DownloadQueueRequest extends IntentRequestBase{
    /**
     * Holds the request strongly, unlike the weak reference used by DefaultIntentRequest's
     * listener.
     */
    protected FutureCallbackListener<Void> mCallListener = new QueueCallListener(this);

    private FutureCallbackListener<Void> listener;

    public DownloadQueueRequest(FutureCallbackListener<Void> listener){
        this.listener = listener;
    }

    @Override
    public void handleRequest(MediaDownloadManager downloadManager, Bundle data) {
        callMethod(downloadManager);
    }

    @Override
    public void handleResponse(Bundle data) {
        // Reply content is ignored, so any response counts as completion.
        listener.onComplete(null, null);
    }

    protected abstract void callMethod(MediaDownloadManager downloadManager);

    static class QueueCallListener implements FutureCallbackListener<Void> {
        final DownloadQueueRequest request;

        QueueCallListener(DownloadQueueRequest request) {
            this.request = request;
        }

        @Override
        public void onComplete(Object originalRequest, Void response) {
            request.sendResponse(new Bundle());
        }
    }
}
