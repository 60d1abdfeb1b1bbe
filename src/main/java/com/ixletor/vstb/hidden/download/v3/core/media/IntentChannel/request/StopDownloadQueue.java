/*
 * Turns a stop of the media download queue into a request: callMethod hands the call to the
 * manager, which reports completion through mCallListener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

/**
 * Stops the download queue; the reply is empty.
 */
public class StopDownloadQueue extends DownloadQueueRequest {

    public StopDownloadQueue(FutureCallbackListener<Void> listener) {
        super(listener);
    }

    @Override
    protected void callMethod(MediaDownloadManager downloadManager) {
        // Nothing is returned here; the caller learns the outcome only when the manager calls
        // mCallListener.
        downloadManager.stopDownloadQueue(mCallListener);
    }
}
