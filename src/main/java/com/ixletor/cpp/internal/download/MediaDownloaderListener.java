package com.ixletor.cpp.internal.download;

import com.ixletor.cpp.exposed.error.CoreError;

/**
 * Events of the native media downloader: the playlist, then progress and the end of a download.
 */
public interface MediaDownloaderListener {

    void onPlaylistDownloaded();

    void onPlaylistDownloadFailed(CoreError coreError);

    void onDownloadProgress(int current, int total);

    void onDownloadFinished();

    void onDownloadFailed(CoreError coreError);
}
