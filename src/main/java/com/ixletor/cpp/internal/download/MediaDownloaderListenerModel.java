/*
 * Implements every `MediaDownloaderListener` callback as a no-op, so a subclass can override just
 * the events it cares about and ignore the rest.
 */
package com.ixletor.cpp.internal.download;

import com.ixletor.cpp.exposed.error.CoreError;

public class MediaDownloaderListenerModel implements MediaDownloaderListener {
    private static final String LOG_TAG = "MediaDownloaderListener";

    public void onPlaylistDownloaded() {
        // do nothing
    }

    public void onPlaylistDownloadFailed(final CoreError coreError) {
        // do nothing
    }

    public void onDownloadProgress(final int current, final int total) {
        // do nothing
    }

    public void onDownloadFinished() {
        // do nothing
    }

    public void onDownloadFailed(final CoreError coreError) {
        // do nothing
    }
}
