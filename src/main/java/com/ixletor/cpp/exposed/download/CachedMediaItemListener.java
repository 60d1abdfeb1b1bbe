/*
 * Callbacks for one cached media item's download. State changes come without arguments, a failure
 * carries a CoreError, and progress is a float.
 */
package com.ixletor.cpp.exposed.download;

import com.ixletor.cpp.exposed.error.CoreError;

/**
 * Events of one cached media item's download.
 */
public interface CachedMediaItemListener {

    void onDownloadStarted();

    void onDownloadStopped();

    void onDownloadCompleted();

    void onDownloadDeleted();

    void onDownloadFailed(CoreError error);

    void onDownloadProgressUpdated(float progress);
}
