package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;

class DownloadQueueRequest$1 implements FutureCallbackListener<Void> {
    final DownloadQueueRequest request;

    DownloadQueueRequest$1(DownloadQueueRequest request) {
        this.request = request;
    }

    @Override
    public void onComplete(Object originalRequest, Void response) {
        // Both arguments are ignored; completion is always signalled with an empty Bundle.
        request.sendResponse(new Bundle());
    }
}
