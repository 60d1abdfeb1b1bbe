/*
 * Clears the playback manager's downloadAutoPaused flag when a queue request completes, undoing
 * the true value that DownloadQueueStopListener sets.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerRequester;

import java.lang.ref.WeakReference;

class MediaDownloadManagerStartStopQueueListenerImpl
        extends FutureCallbackListenerRequester<PlaybackManager, Void> {
    final PlaybackManager manager;

    /**
     * The weak reference goes to FutureCallbackListenerRequester. The strong reference stays in
     * manager.
     */
    MediaDownloadManagerStartStopQueueListenerImpl(PlaybackManager playbackManager, WeakReference weakReference) {
        super(weakReference);
        this.manager = playbackManager;
    }

    /**
     * The manager argument can be null, and then nothing changes; otherwise completion clears
     * downloadAutoPaused.
     */
    @Override
    public void onComplete(PlaybackManager playbackManager, Object object, Void void_) {
        if (playbackManager != null) {
            playbackManager.downloadAutoPaused = false;
        }
    }
}
