/*
 * Exposes one MediaDownloader as a CachedMediaItem, taking a snapshot of the downloader's URLs,
 * progress, completion and track lists at construction. The commands start, resume, stop, delete
 * and release each post a CoreRunnable to the Core handler, so they run in order on that handler's
 * thread. Their state changes (activate, deactivate, complete, deletion) are posted again as
 * separate tasks, so listener callbacks arrive after the command task that caused them.
 * mDownloadActive gates the started, stopped, completed and progress notifications.
 */
package com.ixletor.cpp.internal.download;

import android.os.Handler;

import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.download.CachedMediaItem.CacheStatus;
import com.ixletor.cpp.exposed.download.CachedMediaItemListener;
import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.CoreError.Builder;
import com.ixletor.cpp.exposed.error.CoreError.Code;
import com.ixletor.cpp.exposed.error.CoreException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class CachedMediaItemImpl implements CachedMediaItem {
    private static final String LOG_TAG = "CachedMediaItemImpl";

    /**
     * The local path and remote URL together form the item's identity in equals and hashCode. The
     * local path is also the file that cache status and size inspect and that delete removes.
     */
    final String mLocalUrl;
    final String mRemoteUrl;
    MediaDownloader mMediaDownloader;
    /**
     * Set true only by activateDownload. It is cleared by deactivation, completion, deletion and
     * any failing CoreRunnable.
     */
    boolean mDownloadActive;
    /**
     * A fraction from 0 to 1. The downloader listener compares it against new values to decide
     * whether an update is worth reporting.
     */
    float mDownloadProgress;
    boolean mDownloadComplete;
    /**
     * Refreshed after each start call and wrapped as unmodifiable so callers cannot alter it.
     * getCacheStatus treats an empty list as nothing cached.
     */
    List<MediaTrack> mCachedMediaTracks;
    List<MediaTrack> mMediaTracks;
    private CachedMediaItemListener mListener;

    public CachedMediaItemImpl(MediaDownloader downloader) {
        mMediaDownloader = downloader;
        mLocalUrl = downloader.getLocalPath();
        mRemoteUrl = downloader.getRemoteUrl();
        mDownloadComplete = downloader.isDownloadComplete();
        mDownloadProgress = downloader.getProgress();
        mCachedMediaTracks = Collections.unmodifiableList(downloader.getCachedTracks());
        mMediaTracks = Collections.unmodifiableList(downloader.getTracks());
        mDownloadActive = false;
        // The listener gets a weak reference so that the downloader's hold on its listener does
        // not keep this item reachable.
        mMediaDownloader.setListener(new CachedMediaItemImpl$MediaDownloaderListenerImpl(new WeakReference<CachedMediaItemImpl>(this)));
    }

    @Override
    public boolean equals(Object rhs) {
        boolean retval = false;
        if (rhs == this) {
            retval = true;
        } else if (rhs instanceof CachedMediaItemImpl) {
            CachedMediaItemImpl rhsMediaItem = (CachedMediaItemImpl) rhs;
            // Two items wrapping different downloaders are equal when both the local path and the
            // remote URL match.
            retval = ((mLocalUrl.equals(rhsMediaItem.mLocalUrl)) && (mRemoteUrl.equals(rhsMediaItem.mRemoteUrl)));
        } else {
            // Object.equals compares identity, which was already ruled out above, so any other
            // type yields false.
            retval = super.equals(rhs);
        }
        return retval;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares. For example, hashes 1 and 2 give
        // 31*1+2 = 33.
        return 31 * mLocalUrl.hashCode() + mRemoteUrl.hashCode();
    }

    @Override
    public void setListener(CachedMediaItemListener listener) {
        mListener = listener;
    }

    @Override
    public CachedMediaItemListener getListener() {
        return mListener;
    }

    @Override
    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    @Override
    public String getLocalUrl() {
        return mLocalUrl;
    }

    @Override
    public CachedMediaItem.CacheStatus getCacheStatus() {
        CachedMediaItem.CacheStatus retval = CachedMediaItem.CacheStatus.NONE;

        File localMedia = new File(getLocalUrl());

        // A missing file, an empty file or no cached tracks gives NONE. Otherwise the result is
        // COMPLETE or PARTIAL depending on the completion flag, which every start call clears.
        if (localMedia.exists() && (localMedia.length() != 0) && (mCachedMediaTracks.size() != 0)) {
            retval = mDownloadComplete ? CachedMediaItem.CacheStatus.COMPLETE : CachedMediaItem.CacheStatus.PARTIAL;
        }
        return retval;
    }

    @Override
    public long getCachedSize() {
        long retval = 0;

        File localMedia = new File(getLocalUrl());

        // A missing file reports 0 bytes rather than throwing.
        if (localMedia.exists()) {
            retval = localMedia.length();
        }
        return retval;
    }

    @Override
    public float getProgress() {
        return mDownloadProgress;
    }

    @Override
    public List<MediaTrack> getCachedTracks() {
        return mCachedMediaTracks;
    }

    @Override
    public List<MediaTrack> getTracks() {
        return mMediaTracks;
    }

    private final static double PROGRESS_INCREMENTER = 0.001f;

    @Override
    public void start(final List<MediaTrack> tracks) {
        new StringBuilder("Start Called(").append(tracks).append(")");
        // On the handler thread, each requested track is handed to the downloader and the
        // cached-track list is refreshed. An exception from any track, including a CoreException,
        // ends the loop and is reported through deactivateDownload as UNKNOWN.
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                item.mDownloadComplete = false;

                new StringBuilder("Start(").append(tracks).append(")");
                try {
                    for (MediaTrack track : tracks) {
                        item.mMediaDownloader.downloadTrack(track.getId());
                    }
                    mCachedMediaTracks = Collections.unmodifiableList(mMediaDownloader.getCachedTracks());
                    // Posts another task, so onDownloadStarted fires only after this task has
                    // finished.
                    item.activateDownload();
                } catch (Exception e) {
                    item.deactivateDownload(new CoreError.Builder(CoreError.Code.UNKNOWN).setErrorDescription("Unknown Exception while trying to download track").setException(e).build());
                }
            }
        });
    }

    @Override
    public void start(final MediaTrackType type, final String trackId, final String remoteSideloadUrl, final String name, final String language, final int bitrate) {
        new StringBuilder("Start Called(").append(type).append(", ").append(trackId).append(", ").append(remoteSideloadUrl).append(", ")
                .append(name).append(", ").append(language).append(", ").append(bitrate).append(")");
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                new StringBuilder("Start(").append(type).append(", ").append(trackId).append(", ").append(remoteSideloadUrl).append(", ")
                        .append(name).append(", ").append(language).append(", ").append(bitrate).append(")");
                try {
                    item.mDownloadComplete = false;
                    // Requests a single track fetched from a separate remote URL, described by the
                    // given type, id, name, language and bitrate.
                    item.mMediaDownloader.downloadTrack(type, trackId, remoteSideloadUrl, name, language, bitrate);
                    mCachedMediaTracks = Collections.unmodifiableList(mMediaDownloader.getCachedTracks());
                    item.activateDownload();
                } catch (Exception e) {
                    item.deactivateDownload(new CoreError.Builder(CoreError.Code.UNKNOWN).setErrorDescription("Unknown Exception while trying to sideload track").setException(e).build());
                }
            }
        });

    }

    @Override
    public void resume() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                // No local catch here, so an exception from the downloader reaches
                // CoreRunnable.run. That clears the active flag and reports onDownloadFailed
                // directly.
                item.mMediaDownloader.start();
                item.activateDownload();
            }
        });
    }

    @Override
    public void stop() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                item.mMediaDownloader.stop();
                // A null error means onDownloadStopped fires only if the download was active. No
                // failure is reported.
                item.deactivateDownload(null);
            }
        });
    }

    @Override
    public void delete() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                try {
                    // Stop failures are ignored so that closing the downloader and removing the
                    // file still happen. An exception from close reaches CoreRunnable.run instead,
                    // which leaves the file in place and sends no deletion callback.
                    item.mMediaDownloader.stop();
                } catch (Exception e) {
                    new StringBuilder("Warning: Exception stopping: ").append(e);
                }
                item.mMediaDownloader.close();

                File file = new File(item.mLocalUrl);
                if (file.exists()) {
                    file.delete();
                }
                item.completeDownloadDeletion();
            }
        });
    }

    @Override
    public void release() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                // Only closes the downloader. Flags and the listener are left untouched.
                mMediaDownloader.close();
            }
        });
    }

    /**
     * Repeated calls while already active do nothing, so onDownloadStarted fires once per
     * activation.
     */
    final void activateDownload() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                if (!item.mDownloadActive) {
                    item.mDownloadActive = true;
                    CachedMediaItemListener listener = item.getListener();
                    if (listener != null) {
                        listener.onDownloadStarted();
                    }
                }
            }
        });
    }

    /**
     * Active with no error sends stopped, and any non-null error sends failed even when inactive.
     * An inactive item with no error notifies nobody, yet the flag is cleared in every case.
     */
    final void deactivateDownload(final CoreError error) {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                new StringBuilder("Deactivating Download (").append(item.mRemoteUrl).append(") (").append(error).append(")");
                CachedMediaItemListener listener = item.getListener();
                if (item.mDownloadActive && error == null) {
                    if (listener != null) {
                        listener.onDownloadStopped();
                    }
                } else if (error != null) {
                    new StringBuilder("Failing Download (Active: ").append(item.mDownloadActive).append(") due to ").append(error);
                    if (listener != null) {
                        listener.onDownloadFailed(error);
                    }
                }
                item.mDownloadActive = false;
            }
        });
    }

    /**
     * The complete flag is set even when inactive, but onDownloadCompleted fires only if the
     * download was active. A finish after stop therefore updates status silently.
     */
    final void completeDownload() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                CachedMediaItemListener listener = item.getListener();
                item.mDownloadComplete = true;
                if (item.mDownloadActive && listener != null) {
                    listener.onDownloadCompleted();
                }
                item.mDownloadActive = false;
            }
        });
    }

    /**
     * The deletion callback fires regardless of the active state. Progress and the complete flag
     * are not reset.
     */
    final void completeDownloadDeletion() {
        postToCoreHandler(new CachedMediaItemImpl$CoreRunnable() {
            @Override
            public void run(CachedMediaItemImpl item) {
                CachedMediaItemListener listener = item.getListener();
                if (listener != null) {
                    listener.onDownloadDeleted();
                }
                item.mDownloadActive = false;
            }
        });
    }

    /**
     * Runs directly on the calling thread rather than being posted. Progress is stored even while
     * inactive, but listeners hear of it only while the download is active.
     */
    final void updateDownloadProgress(float progress) {
        mDownloadProgress = progress;
        CachedMediaItemListener listener = getListener();
        if (listener != null && mDownloadActive) {
            listener.onDownloadProgressUpdated(mDownloadProgress);
        }
    }

    /**
     * With no Core instance this throws to the caller of the public command instead of posting
     * anything. The weak reference is assigned here, so every runnable has one before the handler
     * runs it.
     */
    private void postToCoreHandler(CachedMediaItemImpl$CoreRunnable runnable) {
        Handler coreHandler = getCoreHandler();
        if (coreHandler == null) {
            throw CoreException.newCoreValidationException();
        }

        runnable.mWeakRef = new WeakReference<CachedMediaItemImpl>(this);
        coreHandler.post(runnable);
    }

    /**
     * Gets the Core handler from the Core singleton. Returns null if there is no Core instance.
     */
    private Handler getCoreHandler() {
        Handler coreHandler = null;

        Core core = Core.getInstance();
        if (core != null) {

            coreHandler = core.getCoreHandler();
        }
        return coreHandler;
    }
}
