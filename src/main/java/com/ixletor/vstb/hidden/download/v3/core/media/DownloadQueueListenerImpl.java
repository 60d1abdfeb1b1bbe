/*
 * Forwards download queue events to a MediaDownloadManagerImpl held through a WeakReference. Every
 * handler re-reads the reference, and when the manager is gone it logs one warning and does
 * nothing else. Enqueue, state, cancel, suspend and priority events are wrapped in small nested
 * WeakRunnable classes. These persist cache items through PlaybackCacheStore or remove and purge
 * items, and then notify the manager's listener model. Cancellation of all tasks is routed by the
 * manager's cancelReason to either item purge or content purge completion.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implementation of {@link DownloadQueueListenerModel}
 */
class DownloadQueueListenerImpl extends DownloadQueueListenerModel
        {
        /**
         * This is the shared table behind every decode call here. All the collected-manager
         * warnings use the same arguments derived from STRING_DATA[126], so they produce the same
         * text, and editing this table changes every message in the class.
         */
        private static final byte[] STRING_DATA = {106, 94, -6, 125, -24, 1, -5, 8, 29, -43,
        -8, 9, 2, -3, 14, -3, 23, -20, -13, 13, -6, 2, -13, 41, -36, -3, 4, 76,
        -73, -10, 83, -78, -7, 9, 0, -67, 2, -13, 11, -2, -7, 0, 7, 1, 14, -24,
        1, -5, 8, 29, -43, -8, 9, 2, -3, 14, -3, 23, -20, -13, 13, -6, 2, -13,
        21, 61, -36, -33, -14, 10, -9, 13, 1, 68, -52, -13, -18, 8, 75, -24, 1,
        -5, 8, 29, -43, -8, 9, 2, -3, 14, -3, 23, -20, -13, 13, -6, 2, -13, 41,
        -36, -3, 4, 76, -67, -12, 2, -3, 4, 7, -15, 15, 1, 42, -79, 1, 26, -13,
        -18, 8, 24, -34, 2, 3, 11, -9, 10, -1, 1, 14, -24, 1, -5, 8, 29, -43,
        -8, 9, 2, -3, 14, -3, 23, -20, -13, 13, -6, 2, -13, 21, 61, -52, -13,
        -18, 8, 75, -83, -1, 19, -19, 15, 69, -67, -5, 7, -13, 7, 2, 1, 42, 26};
        /**
         * Only read in this class, so it stays 0 and every stringBase | k expression equals k. For
         * example, stringBase | 0x4a is 74.
         */
        private static int stringBase = 0;
        private static int flowCounter = 0;
        private static int flowIndex = 1;
    
        /**
         * This is a weak reference so that queue callbacks do not keep the manager reachable. It
         * is resolved again at the start of every handler instead of being cached.
         */
        private WeakReference<MediaDownloadManagerImpl> managerReference;

        /**
         * Package entry point; it delegates to the private constructor, which builds the
         * WeakReference.
         */
        DownloadQueueListenerImpl(MediaDownloadManagerImpl implementation, byte unused)
            {
            this(implementation);
            }

        private DownloadQueueListenerImpl(MediaDownloadManagerImpl implementation)
            {
            // A new WeakReference is created here, so callers pass the manager itself rather than
            // a reference.
            managerReference = new WeakReference<>(implementation);
            }

        @Override
        public void onDownloadQueueStarted()
            {
            // A live manager selects case 0; a collected one falls to the warning branch.
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    // Queue start and stop, task failure, progress and license events reach
                    // manager.listenerModel on the calling thread. Enqueue results, desired-state
                    // changes, cancel, suspend and priority changes are posted to manager.serialThreadPool
                    // instead and run after this method returns.
                    manager.listenerModel.onMediaDownloadQueueStarted();
                    break;
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    // start is masked with 0x2d, so it lies between 0 and 45 whatever the table
                    // byte is. The length is start >>> 1, between 0 and 22, so the decoded warning
                    // has 10 to 32 characters.
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onDownloadQueueStopped()
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            // A live manager maps to 96 and gets the stopped event; null maps to 18 and takes the
            // warning path.
            switch (manager == null ? 18 : 96)
                {
                case 96:
                    manager.listenerModel.onMediaDownloadQueueStopped();
                    break;
                default:
                    {
                    // Both inner cases log the same collected-manager warning and return, so the
                    // counter arithmetic does not change behaviour.
                    int flow = flowIndex + 85;
                    flowCounter = flow % 128;
                    switch (flow % 2 != 0 ? 1 : 0)
                        {
                        case 0:
                            {
                            ILogger logger = CoreManager.aLog();
                            short offset = (short) STRING_DATA[126];
                            byte start = (byte) (offset & 0x2d);
                            logger.w(decode(offset, start, (byte) (start >>> 1)));
                            return;
                            }
                        default:
                            {
                            ILogger logger = CoreManager.aLog();
                            short offset = (short) STRING_DATA[126];
                            byte start = (byte) (offset & 0x2d);
                            logger.w(decode(offset, start, (byte) (start >>> 1)));
                            return;
                            }
                        }
                    }
                }
            }

        @Override
        public void onTaskEnqueued(DownloadRequest downloadRequest, IDownloadTask task)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    {
                    // The enqueue result is posted rather than sent directly. TaskEnqueuedRunnable
                    // saves the item before listeners hear of the enqueue.
                    manager.serialThreadPool.post(new TaskEnqueuedRunnable(this, manager, task, downloadRequest));
                    break;
                    }
                default:
                    {
                    // Whichever branch is chosen, the outcome is the same single warning when the
                    // manager is gone.
                    int flow = flowCounter + 105;
                    flowIndex = flow % 128;
                    switch (flow % 2 == 0 ? 10 : 11)
                        {
                        case 11:
                            {
                            ILogger logger = CoreManager.aLog();
                            short offset = (short) STRING_DATA[126];
                            byte start = (byte) (offset & 0x2d);
                            logger.w(decode(offset, start, (byte) (start >>> 1)));
                            return;
                            }
                        default:
                            {
                            ILogger logger = CoreManager.aLog();
                            short offset = (short) STRING_DATA[126];
                            byte start = (byte) (offset & 0x2d);
                            logger.w(decode(offset, start, (byte) (start >>> 1)));
                            return;
                            }
                        }
                    }
                }
            }

        @Override
        public void onTaskEnqueueFailed(DownloadRequest downloadRequest, ErrorInfo errorInfo)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 0 : 1)
                {
                case 1:
                    {
                    // The failure is posted along with the original request and error, so
                    // listeners get both unchanged.
                    manager.serialThreadPool.post(new TaskEnqueueFailedRunnable(this, manager, downloadRequest, errorInfo));
                    break;
                    }
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onAllTasksCancelled(String cacheId)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    // A reason of Removal ends in onItemPurgeFinished and a reason of Purging ends
                    // in onContentPurgeFinished, both with cacheId. Any other reason, null
                    // included, does nothing.
                    switch (manager.cancelReason == MediaDownloadManagerImpl.TaskCancelReason.Removal ? 98 : 33)
                        {
                        case 33:
                            // A reason other than Removal and Purging leaves this switch without
                            // notifying anything.
                            switch (manager.cancelReason != MediaDownloadManagerImpl.TaskCancelReason.Purging ? 1 : 0)
                                {
                                case 1:
                                    break;
                                default:
                                    {
                                    int flow = flowCounter + 5;
                                    flowIndex = flow % 128;
                                    // Both cases call onContentPurgeFinished with the same
                                    // cacheId.
                                    switch (flow % 2 == 0 ? 75 : 89)
                                        {
                                        case 89:
                                            manager.onContentPurgeFinished(cacheId);
                                            break;
                                        default:
                                            manager.onContentPurgeFinished(cacheId);
                                            break;
                                        }
                                    break;
                                    }
                                }
                            break;
                        default:
                            {
                            int flow = flowIndex + 35;
                            flowCounter = flow % 128;
                            // Both cases call onItemPurgeFinished with the same cacheId.
                            switch (flow % 2 == 0 ? 0 : 1)
                                {
                                case 0:
                                    manager.onItemPurgeFinished(cacheId);
                                    break;
                                default:
                                    manager.onItemPurgeFinished(cacheId);
                                    break;
                                }
                            break;
                            }
                        }
                    break;
                default:
                    {
                    int flow = flowIndex + 77;
                    flowCounter = flow % 128;
                    if (flow % 2 != 0) {}
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onTaskDesiredStateChanged(IDownloadTask task, CachedState cachedState)
            {
            new StringBuilder().append(decode((short) (stringBase | 0x27), (byte) (stringBase | 0x3b), (byte) STRING_DATA[115])).append(task)
                    .append(decode((short) (stringBase | 0x96), (byte) stringBase, (byte) -STRING_DATA[2])).append(cachedState);
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 19 : 53)
                {
                case 53:
                    {
                    // The desired-state change is posted; StateChangedRunnable forwards the task's
                    // cache item and the new state to the listener model.
                    manager.serialThreadPool.post(new StateChangedRunnable(this, manager, task, cachedState));
                    break;
                    }
                default:
                    {
                    int flow = flowIndex + 39;
                    flowCounter = flow % 128;
                    if (flow % 2 != 0) {}
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onTaskCancelled(IDownloadTask task)
            {
            StringBuilder builder = new StringBuilder();
            short prefixOffset = (short) (stringBase | 0x7b);
            StringBuilder taskBuilder = builder.append(decode(prefixOffset, (byte) (prefixOffset & 0xbf), (byte) -STRING_DATA[76])).append(task);
            short suffixOffset = (short) (stringBase | 0x1e);
            byte suffixStart = (byte) stringBase;
            taskBuilder.append(decode(suffixOffset, suffixStart, (byte) suffixStart));
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 84 : 11)
                {
                case 11:
                    {
                    // Posting lets CancelledItemRemovalRunnable check the manager's active and
                    // inactive item lists when it runs, not when the cancel was raised.
                    manager.serialThreadPool.post(new CancelledItemRemovalRunnable(this, manager, task));
                    break;
                    }
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onTaskSuspended(IDownloadTask task)
            {
            StringBuilder builder = new StringBuilder();
            short prefixOffset = (short) (stringBase | 0x7b);
            builder.append(decode(prefixOffset, (byte) (prefixOffset & 0xbf), (byte) -STRING_DATA[76])).append(task)
                    .append(decode((short) (stringBase | 0x6c), (byte) stringBase, (byte) -STRING_DATA[2]));
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    {
                    // TaskSuspendedRunnable reads the suspend reason from the task when it runs.
                    manager.serialThreadPool.post(new TaskSuspendedRunnable(this, manager, task));
                    break;
                    }
                default:
                    {
                    int flow = flowIndex + 19;
                    flowCounter = flow % 128;
                    switch (flow % 2 != 0 ? 1 : 0)
                        {
                        case 0:
                            {
                            ILogger logger = CoreManager.aLog();
                            short offset = (short) STRING_DATA[126];
                            byte start = (byte) (offset & 0x2d);
                            logger.w(decode(offset, start, (byte) (start >>> 1)));
                            return;
                            }
                        default:
                            {
                            ILogger logger = CoreManager.aLog();
                            short offset = (short) STRING_DATA[126];
                            byte start = (byte) (offset & 0x2d);
                            logger.w(decode(offset, start, (byte) (start >>> 1)));
                            return;
                            }
                        }
                    }
                }
            }

        @Override
        public void onTaskFailed(IDownloadTask task, VSTBErrorInfo errorInfo)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    // Reported directly. The task's cache item must be a MediaCacheItem, or the
                    // cast throws ClassCastException.
                    manager.listenerModel.onMediaDownloadFailed((MediaCacheItem) task.getCacheItem(), errorInfo);
                    break;
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onProgressUpdated(IDownloadTask task, long downloadSize, float percentage)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 74 : 94)
                {
                case 94:
                    // downloadSize and percentage are passed through unchanged, with no rounding
                    // or range check here.
                    manager.listenerModel.onMediaCacheItemDownloadProgressUpdated((MediaCacheItem) task.getCacheItem(), downloadSize, percentage);
                    break;
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onTaskPrioritiesUpdated(List<IDownloadTask> oldPriorities, List<IDownloadTask> newPriorities)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    {
                    // Only the new ordering is passed on, and each task in it has its cache item
                    // saved again. The old ordering is not used.
                    manager.serialThreadPool.post(new PrioritiesSaveRunnable(this, manager, newPriorities));
                    break;
                    }
                default:
                    {
                    int flow = flowCounter + 123;
                    flowIndex = flow % 128;
                    if (flow % 2 == 0) {}
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onLicenseRequestStarted(IDownloadTask task)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 1 : 0)
                {
                case 0:
                    // Reported directly, with the same MediaCacheItem cast requirement as the
                    // other direct handlers.
                    manager.listenerModel.onMediaCacheLicenseRequested((MediaCacheItem) task.getCacheItem());
                    break;
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        @Override
        public void onLicenseRequestCompleted(IDownloadTask task, LicenseState state)
            {
            MediaDownloadManagerImpl manager = managerReference.get();
            switch (manager == null ? 75 : 48)
                {
                case 48:
                    // A warning made of a decoded prefix and the state is logged before listeners
                    // are told the license was acquired. Its arguments are 74, 45 and 25, so the
                    // prefix has 35 characters built from STRING_DATA[79] to STRING_DATA[112].
                    CoreManager.aLog().w(decode((short) (stringBase | 0x4a), (byte) (stringBase | 0x2d), (byte) (stringBase | 0x19)) + state);
                    manager.listenerModel.onMediaCacheLicenseAcquired((MediaCacheItem) task.getCacheItem(), state);
                    break;
                default:
                    {
                    ILogger logger = CoreManager.aLog();
                    short offset = (short) STRING_DATA[126];
                    byte start = (byte) (offset & 0x2d);
                    logger.w(decode(offset, start, (byte) (start >>> 1)));
                    break;
                    }
                }
            }

        /**
         * Decodes an obfuscated string held in {@link #STRING_DATA}.
         */
        private static String decode(short offset, short start, byte length)
            {
            // The result has length + 10 bytes, and its first value is start + 32. The index is
            // advanced after each write, so the first byte subtracted is STRING_DATA[offset + 5].
            // Every result is interned, so repeated calls with the same arguments return the same
            // String instance.
            byte[] data = STRING_DATA;
            int size = length + 10;
            int index = offset + 4;
            int value = start + 32;
            byte[] result = new byte[size];
            int last = size - 1;
            int position;
            if (data == null)
                {
                position = 0;
                value = last + -index;
                }
            else
                {
                position = 0;
                }
            // Each pass writes a byte and then checks for the last slot, so exactly size bytes are
            // written. The array is then turned into chars with a zero high byte.
            while (true)
                {
                result[position] = (byte) value;
                index++;
                if (position == last)
                    {
                    return new String(result, 0).intern();
                    }
                position++;
                value += -data[index];
                }
            }

    /**
     * Runs on the manager's serial pool after a task has been accepted by the queue.
     */
    static class TaskEnqueuedRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
        final DownloadQueueListenerImpl owner;
        final IDownloadTask task;
        final DownloadRequest request;

        TaskEnqueuedRunnable(DownloadQueueListenerImpl mediaDownloadManagerImplDownloadQueueListener, MediaDownloadManagerImpl mediaDownloadManagerImpl, IDownloadTask downloadTask, DownloadRequest downloadRequest) {
            super(mediaDownloadManagerImpl);
            this.owner = mediaDownloadManagerImplDownloadQueueListener;
            this.task = downloadTask;
            this.request = downloadRequest;
        }

        @Override
        protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            // A new PlaybackCacheStore is created on every run instead of being shared.
            PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore();
            MediaCacheItemInternal cacheItemInternal = (MediaCacheItemInternal) this.task.getCacheItem();
            // The item is saved before listeners are notified, so the store already holds it when
            // they react. The task's cache item must be a MediaCacheItemInternal.
            playbackCacheStore.saveCacheItem(cacheItemInternal);
            // The request must be a MediaDownloadRequest, or this cast throws.
            mediaDownloadManagerImpl.listenerModel.onMediaDownloadRequestEnqueued((MediaDownloadRequest) this.request, (MediaCacheItem) this.task.getCacheItem());
        }
    }

    /**
     * Carries a rejected request and its error to the listener model on the serial pool.
     */
    static class TaskEnqueueFailedRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
        final DownloadQueueListenerImpl owner;
        final DownloadRequest request;
        final ErrorInfo error;

        TaskEnqueueFailedRunnable(DownloadQueueListenerImpl mediaDownloadManagerImplDownloadQueueListener, MediaDownloadManagerImpl mediaDownloadManagerImpl, DownloadRequest downloadRequest, ErrorInfo errorInfo) {
            super(mediaDownloadManagerImpl);
            this.owner = mediaDownloadManagerImplDownloadQueueListener;
            this.request = downloadRequest;
            this.error = errorInfo;
        }

        @Override
        protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            // The error is passed as received, without being wrapped.
            mediaDownloadManagerImpl.listenerModel.onMediaDownloadRequestEnqueueFailed((MediaDownloadRequest) this.request, this.error);
        }
    }

    /**
     * Delivers a task's new desired state to the listener model on the serial pool.
     */
    static class StateChangedRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
        final DownloadQueueListenerImpl listener;
        final IDownloadTask task;
        final CachedState state;

        StateChangedRunnable(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, IDownloadTask task,CachedState state) {
            super(object);
            this.listener = listener;
            this.task=task;
            this.state=state;
        }

        @Override
        protected void safeRun(MediaDownloadManagerImpl object) {
            // The cache item is read from the task when this runs, not when the change was raised.
            object.listenerModel.onMediaCacheItemStateChanged((MediaCacheItem)task.getCacheItem(),state);
        }
    }

    /**
     * Removes or purges the cache item of a cancelled task once the cancel reaches the serial
     * pool. An item in the active list is removed and an item in the inactive list is purged. An
     * item in neither list, or a null task, only produces a warning.
     */
    static class CancelledItemRemovalRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
        private static final byte[] ENCODED = {88, 34, -20, 64, -20, 19, -2, -3, 7, -5, -11, -24, 54, 15, 20, -6, -73, 74, -5,
                20, -81, 68, 5, 2, 11, -76, 87, -5, -7, 21, -6, -9, 0, 19, -13, 1, 10, 15, -87, 69, 0, 15, -9, 4, 9, 2, -5,
                1, -54, -10, 86, -17, 20, -6, -73, 75, 12, -81, 80, 9, -7, 2, -20, 19, -2, -3, 7, -5, -11, -24, 54, 15, 20,
                -6, -73, 74, -5, 20, -81, 68, 5, 2, 11, -76, 87, -5, -7, 21, -6, -9, 0, 19, -13, 1, 10, 15, -87, 69, 0, 15,
                -9, 4, 9, 2, -5, 1, -40};
        final DownloadQueueListenerImpl listener;
        final IDownloadTask task;

        CancelledItemRemovalRunnable(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, IDownloadTask task) {
            super(object);
            this.listener = listener;
            this.task=task;
        }

        @Override
        protected void safeRun(MediaDownloadManagerImpl object) {
            if (task != null) {
                // The active list is checked first, so an item found in both lists is removed, not
                // purged.
                if (object.activeCacheItems.contains(task.getCacheItem())) {
                    MediaDownloadManagerImpl.removeMediaItem(object,(MediaCacheItem)task.getCacheItem(),task.getUserId());
                } else if (object.inactiveCacheItems.contains(task.getCacheItem())) {
                    MediaDownloadManagerImpl.purgeMediaItem(object,(MediaCacheItem)task.getCacheItem(),task.getUserId());
                } else {
                    byte offset = ENCODED[32];
                    // The warning has a decoded prefix followed by the task's string form.
                    CoreManager.aLog().w(decode(offset, offset, (byte) (offset | 0x39)).intern() + task);
                }
            } else {
                // A different decoded warning is used when there is no task at all.
                CoreManager.aLog().w(decode(ENCODED[35], ENCODED[32], (byte) -ENCODED[35]).intern());
            }
        }

        // Rebuilds a string from ENCODED: each char is the previous one plus the next byte minus 2.
        private static String decode(int lengthKey, short firstCharKey, byte startKey) {
            // The output has lengthKey * 13 + 46 bytes, and its first value is 87 - 4 *
            // firstCharKey. The first table byte read is ENCODED[startKey + 5]. For example,
            // lengthKey 0 gives 46 bytes.
            byte[] data = ENCODED;
            int index = startKey + 4;
            int current = 87 - firstCharKey * 4;
            int length = lengthKey * 13 + 46;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos = 0;
            while (true) {
                out[pos] = (byte) current;
                if (pos == last) {
                    return new String(out, 0);
                }
                index++;
                pos++;
                current = data[index] + current - 2;
            }
        }
    }

    /**
     * Reports a suspended task and its suspend reason to the listener model on the serial pool.
     */
    static class TaskSuspendedRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
        private static final byte[] ENCODED = {26, -51, -106, 50, 12, 3, 69, -84, 19, -18, 8, 75, -73, -10, 83, -83, -2, 2, 3,
                11, -9, 10, -1, 1, 68, -68, -17, 16, 69, -84, 5, 79, -84, 12, 3, 69, -82, 13, 4, -18, 4, 1, 52, 26};
        final DownloadQueueListenerImpl listener;
        final IDownloadTask task;

        TaskSuspendedRunnable(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, IDownloadTask task) {
            super(object);
            this.listener = listener;
            this.task=task;
        }

        @Override
        protected void safeRun(MediaDownloadManagerImpl object) {
            StringBuilder stringBuilder = new StringBuilder();
            byte offset = (byte) (ENCODED[23] - 1);
            stringBuilder.append(decode(offset, offset, offset).intern()).append(((DownloadTask)task).getDownloadSuspendReason());
            // The task must be a DownloadTask, because the suspend reason is only read through
            // that class.
            object.listenerModel.onMediaDownloadSuspended((MediaCacheItem)task.getCacheItem(),((DownloadTask)task).getDownloadSuspendReason());
        }

        // Rebuilds a string from ENCODED: each char is the previous one minus the next byte.
        private static String decode(short startKey, int lengthKey, int firstCharKey) {
            // The output has 41 - 4 * lengthKey bytes, and its first value is firstCharKey * 3 +
            // 116. Reading starts at ENCODED[4 * startKey + 4]. The caller passes the same value
            // three times, so for example a key of 2 yields 33 bytes read from index 12.
            int current = firstCharKey * 3 + 116;
            int length = 41 - lengthKey * 4;
            int index = startKey * 4 + 4;
            byte[] data = ENCODED;
            byte[] out = new byte[length];
            int pos = 0;
            while (true) {
                int next = pos + 1;
                out[pos] = (byte) current;
                // The stop test uses the next position, so the final byte is written before the
                // method returns and no table byte is read after it.
                if (next == length) {
                    return new String(out, 0);
                }
                byte value = data[index];
                index++;
                current += -value;
                pos = next;
            }
        }
    }

    /**
     * Saves the cache item of every task in the new priority order. The list is raw, so each
     * element is cast to IDownloadTask. An empty list saves nothing.
     */
    static class PrioritiesSaveRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
        final DownloadQueueListenerImpl listener;
        final List items;

        PrioritiesSaveRunnable(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, List items) {
            super(object);
            this.listener = listener;
            this.items=items;
        }

        @Override
        protected void safeRun(MediaDownloadManagerImpl object) {
            PlaybackCacheStore store=new PlaybackCacheStore();
            for(Object o:items){
                // A non-IDownloadTask element, or a cache item that is not a
                // MediaCacheItemInternal, throws ClassCastException and stops the remaining saves.
                IDownloadTask t=(IDownloadTask)o;
                store.saveCacheItem((MediaCacheItemInternal)t.getCacheItem());
            }
        }
    }
}
