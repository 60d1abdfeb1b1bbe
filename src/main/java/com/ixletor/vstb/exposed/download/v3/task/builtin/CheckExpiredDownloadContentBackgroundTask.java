/*
 * Runs after a download completes and decides whether the downloaded item has expired. It reads
 * the item from the task parameters and asks the media download manager for the item's cache
 * state. It compares the content expiry date, or failing that the license end date, with the
 * current time. It reports DELETE or NONE through notifyBackgroundOperationComplete. An error
 * while fetching the state reports NONE, so the content stays on disk.
 */
package com.ixletor.vstb.exposed.download.v3.task.builtin;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.info.definition.DownloadChangeAction;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.task.AbstractDownloadBackgroundTask;
import com.ixletor.vstb.exposed.download.v3.task.DownloadBackgroundTaskTrigger;

import java.util.Date;
import java.util.Map;

/**
 * Checks the expiry date of a downloaded item, and requests its deletion if it is expired.
 *
 */
public class CheckExpiredDownloadContentBackgroundTask extends AbstractDownloadBackgroundTask {

    /**
     * Checked only on entry to performBackgroundTask; a cancel after the state request has been
     * sent does not stop the callback from notifying.
     */
    private boolean cancelled;

    @Override
    public boolean shouldHandleTrigger(DownloadBackgroundTaskTrigger trigger) {
        // Every other trigger is declined, including MANUAL.
        return (trigger == DownloadBackgroundTaskTrigger.DOWNLOAD_COMPLETED);
    }

    @Override
    public void performBackgroundTask(final DownloadBackgroundTaskTrigger trigger, final Map<String, Object> parameters) {
        if (cancelled == false) {
            final MediaDownloadManager mediaDownloadManager = LibraryManager.getInstance().getMediaDownloadManager();
            if (mediaDownloadManager == null) {
                // On this path the listener is not notified at all.
                CoreManager.aLog().e(MediaDownloadManager.class.getSimpleName() + " is null");
            }
            else {
                // The item is looked up by this key; a null parameters map throws
                // NullPointerException, and a value of another type throws ClassCastException.
                final MediaCacheItem item = (MediaCacheItem) parameters.get("DOWNLOAD_MEDIA_CACHE_ITEM");

                mediaDownloadManager.requestMediaCacheItemState(item, new FutureListener<MediaCacheItemState>() {
                    @Override
                    public void onSuccess(Object context, MediaCacheItemState mediaCacheItemState) throws Exception {
                        // Stays NONE when neither date is set, so items with no expiry are kept.
                        DownloadChangeAction actionNeeded = DownloadChangeAction.NONE;
                        // Fall back to the license end date when no content expiry date is set
                        Date expiryDate = mediaCacheItemState.getContentExpiryDate();
                        if (expiryDate == null) {
                            expiryDate = mediaCacheItemState.getLicenseEndDate();
                        }
                        if (expiryDate != null) {
                            Date now = new Date(System.currentTimeMillis());
                            // The comparison is strict, so an expiry equal to the current
                            // millisecond keeps the item; one millisecond later it is marked
                            // DELETE.
                            if (now.getTime() > expiryDate.getTime()) {
                                actionNeeded = DownloadChangeAction.DELETE;
                            }
                        }
                        notifyBackgroundOperationComplete(item, actionNeeded);
                    }

                    @Override
                    public void onError(Object context, ErrorInfo errorInfo) {
                        CoreManager.aLog().w("Cannot verify if content is expired or not - will leave content on disk due to " + errorInfo);
                        // Reporting NONE still completes the task, so the listener hears back even
                        // when the state cannot be read.
                        notifyBackgroundOperationComplete(item, DownloadChangeAction.NONE);
                    }
                });
            }
        }
    }

    @Override
    public void cancelTask() {
        // Only sets the flag read at the start of performBackgroundTask.
        cancelled = true;
    }
}
