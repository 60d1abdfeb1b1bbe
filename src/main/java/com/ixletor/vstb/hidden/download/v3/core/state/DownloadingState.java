/*
 * Drives a download task while its transfer runs, turning user commands and downloader callbacks
 * into moves to paused, queued, failed, deleted or downloaded states, plus listener notifications.
 * Commands record the pending action in mOnGoingAction with a trigger time and ask the task to
 * pause or cancel. The later onNotActive or onCancelled callback reads that action to pick the
 * next state. Certain failures start a ten-second timer held in suspendFuture. While it is pending
 * most entry points only log, and when it fires handleNetworkFailure requeues or fails the task on
 * its worker handler.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Reports CachedState.Downloading and works through the action bookkeeping inherited from
 * TaskState: mOnGoingAction, mActionTriggerTime, gotoState, getListener and actionFail.
 */
public class DownloadingState extends TaskState {

    /**
     * Set when cancel() arrives while a different action is in flight. Its only reader is the
     * null-error Pause branch of onNotActive, which then cancels the freshly entered paused state.
     */
    private boolean cancelRequested;
    /**
     * Pending grace-period timer started by onNotActive; non-null means a failure is waiting to be
     * judged. Start, pause, cancel, onActive, onCancelled, onProgressUpdated and onComplete then
     * only log, while suspend cancels it and requeues. It is cleared by suspend and by the timer's
     * own runnable.
     */
    ScheduledFuture<?> suspendFuture = null;

    public DownloadingState(DownloadTask downloadTask) {
        super(downloadTask);
    }

    @Override
    public CachedState getCachedState() {
        return CachedState.Downloading;
    }

    @Override
    public synchronized void start() {
        // With no timer pending the task is already running, so start only repeats the started
        // notification to the listener. During the grace period it only logs.
        switch (suspendFuture == null ? 22 : 96) {
            default:
                CoreManager.aLog().w(decodeString(1227, encodedStrings[22], (short) (encodedStrings[22] | 0x40)));
                break;
            case 22:
                CoreManager.aLog().w(decodeString(935, encodedStrings[22], encodedStrings[206]));
                getListener().onTaskStarted(mDownloadTask);
                break;
        }
    }

    @Override
    public synchronized void pause() {
        // Delegates to TaskState's pause only when no grace timer is pending; otherwise the
        // request is logged and dropped.
        switch (suspendFuture == null ? 13 : 75) {
            default:
                CoreManager.aLog().w(decodeString(1141, encodedStrings[22], (short) (encodedStrings[22] | 0x40)));
                break;
            case 13:
                super.pause();
                break;
        }
    }

    @Override
    public synchronized void suspend() {
        // There are three outcomes. A pending timer is cancelled and the task requeued at once.
        // With no action in flight the task is paused internally and requeued. With an action
        // already in flight, a repeated Suspend re-sends the notification and anything else is
        // refused.
        switch (suspendFuture == null ? 21 : 30) {
            default:
                CoreManager.aLog().w(decodeString(tableOffset + 2, encodedStrings[22], encodedStrings[20]));
                suspendFuture.cancel(true);
                // Clearing the field after cancel(true) lets the other entry points act normally
                // again instead of only logging.
                suspendFuture = null;
                requeueIfDownloading();
                break;
            case 21:
                switch (mOnGoingAction != TaskAction.NONE ? 16 : 13) {
                    case 13:
                        decodeString(1575, encodedStrings[22], (short) (encodedStrings[22] | 0x76));
                        // Recording Suspend and its start time before internal_pause lets the
                        // later onNotActive callback recognise the stop as a suspension and
                        // requeue rather than fail.
                        mOnGoingAction = TaskAction.Suspend;
                        mActionTriggerTime = System.nanoTime();
                        mDownloadTask.internal_pause();
                        // The requeue happens here without waiting for the downloader to confirm
                        // the pause. A later Suspend-branch call from onNotActive only acts if the
                        // task's state is still a DownloadingState.
                        requeueIfDownloading();
                        break;
                    case 16:
                        switch (mOnGoingAction != TaskAction.Suspend ? 0 : 1) {
                            default:
                                // Any other in-flight action blocks the suspend; actionFail
                                // receives Suspend, the action that was refused.
                                actionFail(TaskAction.Suspend);
                                break;
                            case 1:
                                decodeString(1692, encodedStrings[22], encodedStrings[1860]);
                                // A repeated Suspend re-sends the suspended notification without
                                // pausing the downloader a second time.
                                getListener().onTaskSuspended(mDownloadTask);
                                break;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public synchronized void cancel() {
        // While the grace timer is pending a cancel is only logged, not deferred through
        // cancelRequested.
        switch (suspendFuture == null ? 1 : 0) {
            default:
                CoreManager.aLog().w(decodeString(1054, encodedStrings[22], encodedStrings[821]));
                break;
            case 1:
                // With no action in flight the cancel starts now and completes in onCancelled. A
                // repeated Cancel re-sends the cancelled notification. Any other in-flight action,
                // such as a Pause, defers it through cancelRequested.
                switch (mOnGoingAction != TaskAction.NONE ? 90 : 58) {
                    default:
                        decodeString(2138, encodedStrings[22], encodedStrings[2]);
                        mOnGoingAction = TaskAction.Cancel;
                        mActionTriggerTime = System.nanoTime();
                        // The result of internal_cancel arrives later through onCancelled, which
                        // only accepts it while mOnGoingAction is still Cancel.
                        mDownloadTask.internal_cancel();
                        break;
                    case 90:
                        switch (mOnGoingAction != TaskAction.Cancel ? 33 : 28) {
                            default:
                                cancelRequested = true;
                                break;
                            case 28:
                                decodeString(356, encodedStrings[22], -encodedStrings[201]);
                                getListener().onTaskCancelled(mDownloadTask);
                                break;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public synchronized void onActive() {
        // onActive does nothing beyond logging, with a different message depending on whether a
        // grace timer is pending.
        switch (suspendFuture == null ? 1 : 0) {
            default:
                CoreManager.aLog().w(decodeString(846, encodedStrings[22], (short) (encodedStrings[22] | 0x3d)));
                break;
            case 1:
                CoreManager.aLog().w(decodeString(1952, encodedStrings[22], encodedStrings[78]));
                break;
        }
    }

    @Override
    public synchronized void onNotActive(PluginDownloaderErrorInfo errorInfo) {
        // The labelled block lets deep branches exit with break l2; only error paths that fall out
        // of the inner switches reach the timer code. For a non-null error the order is as
        // follows. Pause goes to PausedState and Suspend requeues. Cancel and Start only log. Any
        // other action, NONE included, is checked for recoverability.
        l2:
        {
            if (errorInfo != null) {
                switch (mOnGoingAction == TaskAction.Pause ? 0 : 1) {
                    default:
                        CoreManager.aLog().w(decodeString(1607, encodedStrings[22], encodedStrings[1860]));
                        // The paused state receives the same error through its own onNotActive, so
                        // it decides what the error means there.
                        TaskState pausedState = new PausedState(mDownloadTask);
                        gotoState(pausedState);
                        pausedState.onNotActive(errorInfo);
                        break;
                    case 1:
                        switch (mOnGoingAction == TaskAction.Suspend ? 29 : 7) {
                            default:
                                CoreManager.aLog().w(decodeString(730, encodedStrings[22], encodedStrings[821]));
                                // A stop during a suspension is expected, so the task simply
                                // returns to the queue.
                                requeueIfDownloading();
                                break l2;
                            case 7:
                                switch (mOnGoingAction != TaskAction.Cancel ? 13 : 61) {
                                    case 13:
                                        switch (mOnGoingAction != TaskAction.Start ? 22 : 58) {
                                            default:
                                                // Corrupt-data and chunk errors count as
                                                // recoverable. For example, a chunk error skips the
                                                // network check and goes straight to the timer. Any
                                                // other error while the network is available fails
                                                // the task at once.
                                                boolean recoverable = errorInfo.equalsErrorCode(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_CORRUPT_ERROR) || errorInfo.equalsErrorCode(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_CHUNK_ERROR);
                                                switch (!recoverable ? 52 : 50) {
                                                    case 52:
                                                        // A non-recoverable error also gets the grace period
                                                        // when the network manager reports
                                                        // NO_NETWORK_ACCESS; case 54 breaks out to the timer
                                                        // code.
                                                        switch (CoreManager.aNetworkManager().getNetworkStatus() == NetworkStatus.NO_NETWORK_ACCESS ? 54 : 59) {
                                                            default:
                                                                // The description is a format string filled with the
                                                                // in-flight action and the error's string form.
                                                                String description = String.format(decodeString(489, encodedStrings[22], encodedStrings[88]), mOnGoingAction, errorInfo);
                                                                TaskState failedState = new FailedState(mDownloadTask);
                                                                gotoState(failedState);
                                                                // The plugin error is kept as the internal error of
                                                                // a DOWNLOAD_INVALID_STATE error passed to the
                                                                // listener.
                                                                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE)
                                                                        .setInternalError(errorInfo)
                                                                        .setErrorDescription(description)
                                                                        .build());
                                                                break l2;
                                                            case 54:
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case 58:
                                                // A failure while Start is in flight is only logged;
                                                // the state does not change.
                                                CoreManager.aLog().w(decodeString(1865, encodedStrings[22], encodedStrings[821]) + errorInfo + decodeString(1389, (byte) -encodedStrings[119], 114));
                                                break l2;
                                        }
                                        decodeString(242, encodedStrings[22], (short) (encodedStrings[22] | 0x24));
                                        decodeString(242, encodedStrings[22], (short) (encodedStrings[22] | 0x24));
                                        // Marking the action as Suspend routes any further error
                                        // callback to the requeue branch and makes a later
                                        // suspend() find the pending timer.
                                        mOnGoingAction = TaskAction.Suspend;
                                        final PluginDownloaderErrorInfo finalVSTBErrorInfo = errorInfo;
                                        // Give the download a grace period before treating the failure as final
                                        suspendFuture = CoreManager.aCore().getScheduledThreadPool().schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The scheduled pool thread only hops onto the
                                                // task's worker handler, so handleNetworkFailure
                                                // runs on that handler's thread. suspendFuture is
                                                // cleared only after handleNetworkFailure returns.
                                                mDownloadTask.getWorkerHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        handleNetworkFailure(new VSTBErrorInfo.Builder(finalVSTBErrorInfo)
                                                                .setErrorDescription(decodeNetworkFailureDescription())
                                                                .build());
                                                        suspendFuture = null;
                                                    }
                                                });
                                            }
                                        }, 10L, TimeUnit.SECONDS);
                                        break;
                                    case 61:
                                        // A failure while Cancel is in flight is only logged,
                                        // leaving onCancelled to finish the cancel.
                                        CoreManager.aLog().w(decodeString(1777, encodedStrings[22], (short) (encodedStrings[22] | 0x3e)) + errorInfo + decodeString(817, (byte) -encodedStrings[119], 121));
                                        break l2;
                                }
                                break;
                        }
                        break;
                }
            } else if (mOnGoingAction == TaskAction.Pause) {
                // This is a clean stop after a pause request. The task enters PausedState and the
                // listener is notified, then any cancel deferred by cancel() is applied to the new
                // state.
                decodeString(1607, encodedStrings[22], encodedStrings[1860]);
                TaskState pausedState = new PausedState(mDownloadTask);
                gotoState(pausedState);
                getListener().onTaskPaused(mDownloadTask);

                if (cancelRequested) {
                    decodeString(1313, encodedStrings[22], encodedStrings[354]);
                    pausedState.cancel();
                }
            } else if (mOnGoingAction != TaskAction.Suspend) {
                // A clean stop nobody asked for, with action NONE, Start or Cancel, becomes an
                // invalid-state failure, and the null errorInfo is passed as the internal error.
                CoreManager.aLog().w(decodeString(2275, encodedStrings[22], encodedStrings[317]) + mOnGoingAction + decodeString(2169, encodedStrings[198], 142) + errorInfo + decodeString(817, (byte) -encodedStrings[119], 121));
                TaskState failedState = new FailedState(mDownloadTask);
                gotoState(failedState);
                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE)
                        .setErrorDescription(decodeString(572, encodedStrings[1495], -encodedStrings[48]))
                        .setInternalError(errorInfo)
                        .build());
            } else {
                // A clean stop during a suspension just returns the task to the queue.
                decodeString(730, encodedStrings[22], encodedStrings[821]);
                requeueIfDownloading();
            }
        }
    }

    /**
     * Runs when the grace timer fires. It compares the network status now with the one the task
     * recorded. If they differ the task is queued with a suspend reason; otherwise the failure
     * stands and the task moves to FailedState with the given error.
     */
    final synchronized void handleNetworkFailure(final VSTBErrorInfo errorInfo) {
        final NetworkStatus curNetworkStatus = CoreManager.aNetworkManager().getNetworkStatus();
        // Suppose the task recorded any status other than NO_NETWORK_ACCESS and now sees
        // NO_NETWORK_ACCESS: it is queued with reason NO_NETWORK_ACCESS. A change to any other
        // status gives UNKNOWN_REASON. No change at all fails the task.
        boolean networkChanged = curNetworkStatus != mDownloadTask.getNetworkStatus();
        switch (networkChanged ? 86 : 95) {
            default:
                DownloadSuspendReason suspendReason = DownloadSuspendReason.NO_NETWORK_ACCESS;
                switch (curNetworkStatus == NetworkStatus.NO_NETWORK_ACCESS ? 1 : 0) {
                    case 1:
                        break;
                    default:
                        suspendReason = DownloadSuspendReason.UNKNOWN_REASON;
                        break;
                }
                mDownloadTask.setDownloadSuspendReason(suspendReason);
                decodeString(1425, encodedStrings[22], encodedStrings[22]);
                final TaskState queuedState = new QueuedState(mDownloadTask);
                gotoState(queuedState);
                getListener().onTaskSuspended(mDownloadTask);
                break;
            case 95:
                decodeString(2020, encodedStrings[22], (short) (encodedStrings[22] | 0x20));
                TaskState failedState = new FailedState(mDownloadTask);
                gotoState(failedState);
                getListener().onTaskFailed(mDownloadTask, errorInfo);
                break;
        }
    }

    @Override
    public synchronized void onCancelled() {
        // Only a cancel this state started is accepted. With Cancel in flight the task moves to
        // DeletedState. Any other action, NONE included, goes to actionFail, and a pending timer
        // makes the callback be logged and ignored.
        switch (suspendFuture == null ? 1 : 0) {
            default:
                CoreManager.aLog().w(decodeString(638, encodedStrings[22], (short) (encodedStrings[22] | 0x3a)));
                break;
            case 1:
                switch (mOnGoingAction == TaskAction.Cancel ? 30 : 0) {
                    default:
                        actionFail(mOnGoingAction);
                        break;
                    case 30:
                        decodeString(2347, encodedStrings[22], encodedStrings[47]);
                        TaskState deletedState = new DeletedState(mDownloadTask);
                        gotoState(deletedState);
                        getListener().onTaskCancelled(mDownloadTask);
                        break;
                }
                break;
        }
    }

    @Override
    public synchronized void onProgressUpdated(long downloadedBytes, float downloadPercent) {
        switch (suspendFuture == null ? 54 : 95) {
            default:
                CoreManager.aLog().w(decodeString(2177, encodedStrings[22], encodedStrings[574]));
                break;
            case 54:
                // Progress is written to the cache item first, so the copy saved below and the
                // listener see the new values.
                mDownloadTask.getCacheItem().updateProgress(downloadedBytes, downloadPercent);
                // Only media cache items are persisted. Each progress callback builds a new
                // PlaybackCacheStore for the task's user and saves the item, so the number of
                // saves follows the callback rate.
                switch (!(mDownloadTask.getCacheItem() instanceof MediaCacheItemInternal) ? 75 : 6) {
                    case 75:
                        break;
                    default:
                        PlaybackCacheStore queryCacheStore = new PlaybackCacheStore(mDownloadTask.getUserId());
                        queryCacheStore.saveCacheItem(((MediaCacheItemInternal) mDownloadTask.getCacheItem()));
                        break;
                }
                // The listener hears about each accepted progress update only after the cache item
                // has been updated and, for media items, saved.
                getListener().onProgressUpdated(mDownloadTask, downloadedBytes, downloadPercent);
                break;
        }
    }

    @Override
    public synchronized void onComplete() {
        // Completion is accepted only when no grace timer is pending; the task then moves to
        // DownloadedState and the listener is told it finished.
        switch (suspendFuture == null ? 1 : 0) {
            default:
                CoreManager.aLog().w(decodeString(-encodedStrings[48], encodedStrings[22], encodedStrings[198]));
                break;
            case 1:
                decodeString(440, encodedStrings[22], (short) (encodedStrings[22] | 0x65));
                TaskState downloadedState = new DownloadedState(mDownloadTask);
                gotoState(downloadedState);
                getListener().onTaskFinished(mDownloadTask);
                break;
        }
    }

    /**
     * Unlike most entry points here this method is not synchronized. It only marks the task as
     * internally suspended and leaves the state unchanged.
     */
    @Override
    public void onSuspeneded() {
        decodeString(1004, encodedStrings[22], (short) (encodedStrings[22] | 0x64));
        mDownloadTask.setInternallySuspended(true);
    }

    /**
     * Clears the flag set by onSuspeneded, again without locking and without a state change.
     */
    @Override
    public void onResumable() {
        CoreManager.aLog().w(decodeString(encodedStrings[15], encodedStrings[22], encodedStrings[1860]));
        mDownloadTask.setInternallySuspended(false);
    }

    /**
     * Moves the task to a new QueuedState and reports it suspended, but only while its current
     * state is any DownloadingState. Once a transition has happened, repeated calls from suspend
     * or onNotActive do nothing.
     */
    private void requeueIfDownloading() {
        if (mDownloadTask.getTaskState() instanceof DownloadingState) {
            final TaskState queuedState = new QueuedState(mDownloadTask);
            gotoState(queuedState);
            getListener().onTaskSuspended(mDownloadTask);
        }
    }

    /**
     * Base offset into encodedStrings; suspend passes two past it to decodeString.
     */
    private static int tableOffset = 0x00ad;

    // Decodes a string from the encoded table, starting after the given offset
    private static String decodeString(int offset, byte seed, int length) {
        final byte[] buffer = encodedStrings;
        // The first output char is 0x5b minus seed, and the output length is 0x97 minus length.
        // For instance, a length of 0x94 gives three chars. A length of 0x97 gives zero, and the
        // first store then throws ArrayIndexOutOfBoundsException.
        int currentChar = 0x005b - seed;
        int charCount = 0x0097 - length;
        // The index is incremented before each read, so the first table byte used is at offset +
        // 5.
        int bufferIndex = offset + 4;
        int progression = -1;
        byte[] targetBuffer = new byte[charCount];
        int lastIndex = charCount - 1;
        if (buffer == null) {
            currentChar = -currentChar + bufferIndex - 1;
        }
        while (true) {
            bufferIndex++;
            progression++;
            targetBuffer[progression] = (byte) currentChar;
            if (progression == lastIndex)
                return new String(targetBuffer, 0).intern();
            // Each later char is the previous one minus the table byte minus one, kept as an int
            // and truncated to a byte when stored.
            currentChar = -buffer[bufferIndex] + currentChar - 1;
        }
    }

    // Decodes the error description used when a suspended download finally fails
    private static String decodeNetworkFailureDescription() {
        final byte[] buffer = networkFailureStrings;
        // The start index, length and first char all come from bytes 22 and 18 of this method's
        // own table rather than from arguments.
        int bufferIndex = buffer[22] + 4;
        int charCount = 115 - buffer[18] * 3;
        int currentChar = buffer[18] * 2 + 91;
        byte[] targetBuffer = new byte[charCount];
        int lastIndex = charCount - 1;
        int progression = -1;
        if (buffer == null) {
            currentChar = -lastIndex + currentChar - 2;
        }
        while (true) {
            bufferIndex++;
            progression++;
            targetBuffer[progression] = (byte) currentChar;
            if (progression == lastIndex)
                return new String(targetBuffer, 0).intern();
            // Same stepping as decodeString, except that each step subtracts two instead of one.
            currentChar = -buffer[bufferIndex] + currentChar - 2;
        }
    }

    /**
     * Input table read only by decodeNetworkFailureDescription.
     */
    private static final byte[] networkFailureStrings = {70, -24, 36, -126, 5, -15, -20, 6, 22, -35, 17, -21, 13, 6, 59, -2, -2, -73, 0,
            -17, 82, -81, -1, 30, -35, -7, 49, -36, -19, 9, -15, 15, 67, -75, -7, 76, -70, -13, -10, 7, 0, -5, 12, -5,
            -7, -7, 5, 69, -85, -3, 17, -21, 13, 53, 12, -54, -22, -3, -12, 81, -74, 5, -17, -2, 9, -11, -7, 81, -70,
            -19, 14, 67, -86, 3, 77, -78, -5, -6, 8, -7, 5, 69, -69, -14, -1, -2, 7, 0, -19, 9, -15, 11, -13, -7, 87,
            -81, -5, 80, -81, -7, 10, 1, -15, 80, -80, 7, -17, -5, 6, -5, 5, 73, -71, -15, -2, 1, -5, 66};

    /**
     * Table read by decodeString. Many call sites also take their seed and length arguments from
     * entries of this same array.
     */
    private static final byte[] encodedStrings = {2, -22, 119, 42, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1,
            -16, 83, -80, 0, 27, -20, -15, -3, 7, 11, -2, -11, 6, 68, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6,
            -6, 6, 70, -84, -2, 18, -20, 14, 54, 13, -53, -21, 2, 68, -81, 3, -10, 13, -3, -6, 77, -78, 11, -25, 88,
            -68, -13, 0, -7, 18, -9, -6, -6, 82, -67, -20, 13, -13, 82, -73, 2, -14, 12, 67, 6, -14, -19, 7, 23, -34,
            18, -20, 14, 7, 60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 14, 68, -80, 0, 42, -45, 1,
            -4, 3, 6, -16, 14, 60, -2, 8, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2, 68, -81, 10, -10, 9,
            -6, -6, 6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0, -18, 8, 6, 0, 29,
            -48, 0, -2, 2, 12, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -84, -3, 1, 2, 10, -10, 9, 59, -2, 8, -66,
            -6, -15, 14, -14, 81, -85, 11, 2, 68, -81, 10, -10, 9, -6, -6, 6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37,
            -46, -1, 2, -4, 30, -17, -6, 2, 0, -18, 8, 6, 0, 29, -48, 0, -2, 2, 12, 6, -14, -19, 7, 23, -34, 18, -20,
            14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69,
            -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 54, 13, -53, -21, -2, -11, 82, -73, 6, -16,
            -1, 10, -10, -6, 82, -69, -18, 15, 68, -85, 4, 78, -77, -4, -5, 9, -6, 6, 70, -68, -13, 0, -1, 8, 1, -18,
            10, -14, 12, -12, -6, 88, -80, -4, 81, -80, -6, 11, 2, -14, 81, -79, 8, -16, -4, 7, -4, 6, 74, -70, -14, -1,
            2, -4, 67, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -37, -44, -9, 8, 1, -4, 13, -4, 67, -53, -14, -19,
            7, 74, -34, -44, -7, 12, 3, -4, -22, 88, -68, 1, -14, 10, -3, -8, 2, -6, 6, 70, -71, -13, 2, 1, 76, -84, -2,
            18, -20, 14, 68, -6, -79, 82, -14, 12, -74, 1, -8, -2, -4, 12, 68, -66, -4, -1, -6, -12, 10, -7, 0, 12, -12,
            75, -83, 12, -13, -5, 15, -15, -2, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -74, -6, 77, -69,
            -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 56, 11, -72, 1, -16, 83, -80, 0, 42, -45, 1,
            -4, 3, 6, -16, 14, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34,
            -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18,
            -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -66, -3, -18, 10, -7, 0, 51, 20,
            -79, 82, -70, -14, -1, 2, -4, 52, 23, -79, -28, -9, -4, 6, 0, 67, -85, 4, 78, -85, 1, 16, -14, -6, 9, -12,
            10, -7, 0, 77, -84, -2, 18, -20, 14, 68, -71, -13, 2, 1, 76, -37, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 38,
            -69, -18, 15, 68, -85, 4, 78, -66, -14, 77, -86, 6, 2, -4, -2, -9, 8, 77, -70, -14, -1, 2, -4, 6, -14, -19,
            7, 23, -34, 18, -20, 14, 7, 60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 14, 68, -80, 0,
            42, -31, -14, 10, -3, -8, -1, 6, 0, 59, -2, 8, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2, 68,
            -81, 10, -10, 9, -6, -6, 6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0, -18,
            8, 6, 0, 29, -48, 0, -2, 2, 12, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -83,
            12, -3, -15, 8, 10, -18, 81, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69, -12, -9,
            8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 68, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19,
            0, 14, 68, -84, -3, 1, 2, 10, -10, 9, 67, -66, -3, -18, 10, -7, 0, 63, 13, -53, -21, 2, 68, -81, 3, -10, 13,
            -3, -6, 77, -78, 11, -25, 88, -68, -13, 0, -7, 18, -9, -6, 77, -67, -20, 13, -13, 81, 6, -14, -19, 7, 23,
            -34, 18, -20, 14, 7, 60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 14, 68, -80, 0, 44, -35,
            -18, 10, -14, 16, 60, -2, 8, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2, 68, -81, 10, -10, 9, -6,
            -6, 6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0, -18, 8, 6, 0, 29, -48, 0,
            -2, 2, 12, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -84, -2, 18, -18, -3, 75, -2, 8, -74, -11, 82, -68,
            1, -12, -1, 6, 0, 67, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 56,
            11, -88, 13, -4, -1, 75, -84, 13, -10, 9, 67, -68, 1, -12, -1, 9, 0, -3, -9, 6, -14, -19, 7, 23, -34, 18,
            -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 26, -35, 1, 2, 10, -10, 9, -2, 0, 67, -74, -6, 77, -69,
            -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 54, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7,
            60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 14, 68, -68, 1, -14, 10, -3, -8, 67, -2, 8,
            -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2, 68, -81, 10, -10, 9, -6, -6, 6, 70, -78, 30, -24,
            -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0, -18, 8, 6, 0, 29, -48, 0, -2, 2, 12, 6, -14, -19,
            7, 23, -34, 18, -20, 14, 7, 60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 14, 68, -81, 14,
            -21, 1, 13, 60, -2, 8, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2, 68, -81, 10, -10, 9, -6, -6,
            6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0, -18, 8, 6, 0, 29, -48, 0, -2,
            2, 12, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19,
            0, 14, 68, -84, -2, 18, -18, -3, 75, -2, 8, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2, 68, -81,
            10, -10, 9, -6, -6, 6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0, -18, 8,
            6, 0, 29, -48, 0, -2, 2, 12, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0,
            44, -35, -18, 10, -14, 16, 68, -74, -6, 77, -82, -5, 15, -17, 15, 68, -84, -2, 18, -20, 14, 56, 11, -67,
            -20, 0, 83, -68, -13, 0, -7, 18, -9, -6, 77, -81, 10, -10, 9, -6, -6, 6, 70, -68, 1, -14, 10, -3, -8, 75,
            -66, -3, -18, 10, -7, 0, 63, 13, -53, -21, 2, 68, -84, -2, 18, -20, 14, 68, -78, 11, -3, -6, -2, -6, 8, 68,
            -78, 11, -25, 88, -68, -13, 0, -7, 18, -9, -6, 77, -67, -20, 13, -13, 81, 6, -14, -19, 7, 23, -34, 18, -20,
            14, 7, 60, -1, -1, -72, 1, -16, 83, -83, 12, -3, -15, 8, 10, -18, 81, -80, 0, 31, -34, -6, 50, -35, -18, 10,
            -14, 16, 68, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 68, -66, -6,
            -15, 14, -14, 81, -88, 21, -9, -12, 10, -6, 6, 70, -79, 8, -16, -4, 7, -4, 6, 74, -74, -11, 82, -67, 0, -4,
            67, -14, 12, -82, -5, 15, -17, 11, -6, 6, 70, -71, -10, -4, 81, -88, 14, 2, -10, 77, -79, 8, -16, -4, 7, -4,
            6, 74, -67, -4, 1, -13, 1, 7, -15, 82, -72, -9, -1, 10, 55, 11, -88, 13, -12, 11, 71, -79, 8, -16, -4, 7,
            -4, 6, 74, -84, -2, 18, -20, -2, 1, 56, 20, -79, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -84, -3, 1, 2,
            10, -10, 9, 67, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6, -79, 6, -14, -19, 7, 23, -34, 18, -20, 14,
            7, 60, -1, -1, -72, 1, -16, 83, -83, 12, -3, -15, 8, 10, -18, 81, -80, 0, 31, -34, -6, 50, -35, -18, 10,
            -14, 16, 68, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 68, -66, -6,
            -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -81, 14, -21, 1, 13, 68, -66, -3, -18, 10, -7, 0, 63, 6,
            -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -37, -44, -9, 8, 1, -4, 13, -4, 67, -53, -14, -19, 7, 74, -34,
            -44, -7, 12, 3, -4, -22, 88, -84, -3, 1, 2, 10, -10, 9, -6, -6, 6, 70, -71, -13, 2, 1, 76, -84, -2, 18, -20,
            14, 68, -6, -79, 82, -14, 12, -74, 1, -8, -2, -4, 12, 68, -66, -4, -1, -6, -12, 10, -7, 0, 12, -12, 75, -83,
            12, -13, -5, 15, -15, -2, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31,
            -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2,
            18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -68, 1, -14, 10, -3, -8, 75,
            -66, -3, -18, 10, -7, 0, 65, 11, -70, -14, -1, 2, -4, 81, -30, 28, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7,
            60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69, -12, -9,
            8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10,
            -6, 6, 70, -84, -2, 18, -18, -3, 83, -66, -3, -18, 10, -7, 0, 65, 11, -70, -14, -1, 2, -4, 81, -30, 28, 6,
            -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 44, -35, -18, 10, -14, 16, 60,
            -2, 8, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 54, 13, -53, -21,
            2, -14, 12, 68, -74, -11, 82, -67, -20, 13, 70, -73, 2, -14, 12, 54, 6, -14, -19, 7, 23, -34, 18, -20, 14,
            7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69, -12,
            -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0,
            10, -6, 6, 70, -66, -3, -18, 10, -7, 0, 51, 20, -79, 82, -70, -14, -1, 2, -4, 55, 20, -79, 82, -79, 8, -16,
            -4, 7, -4, 6, 74, -84, -2, 18, -20, -2, 1, 56, 20, -79, 82, -72, -9, -6, 4, 78, -39, -28, -9, -4, 6, 0, 16,
            -34, 18, -20, 14, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -68, 1, -14, 10, -3, -8, 75, -71, -13, 2, 1,
            76, -84, -2, 18, -20, 14, 68, -6, -79, -70, -14, -1, 2, -4, 81, -30, 28, 6, -14, -19, 7, 23, -34, 18, -20,
            14, 7, 60, -68, 1, -14, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 14, 68, -80, 0, 29, -35, 2, 7, -12,
            12, -15, -1, 29, -28, 11, 2, -20, 14, 0, 59, -2, 8, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -85, 11, 2,
            68, -81, 10, -10, 9, -6, -6, 6, 70, -78, 30, -24, -16, -4, 7, -4, 6, 37, -46, -1, 2, -4, 30, -17, -6, 2, 0,
            -18, 8, 6, 0, 29, -48, 0, -2, 2, 12, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83,
            -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6,
            70, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -66, -3, -18, 10,
            -7, 0, 51, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 42, -31, -14, 10,
            -3, -8, -1, 6, 0, 59, -2, 8, -74, -6, 77, -69, -12, -9, 8, 1, -4, 13, -4, -6, -6, 6, 70, -84, -2, 18, -20,
            14, 68, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -68, 1, -14, 10, -3, -8, 75, -66, -3,
            -18, 10, -7, 0, 63};

}
