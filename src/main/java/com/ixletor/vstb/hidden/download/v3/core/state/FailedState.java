/*
 * Reacts to control actions and downloader callbacks for a download task that has already failed.
 * The public actions start, pause, suspend and cancel hand off to the TaskState base class under
 * this object's lock. The on* callbacks then read mOnGoingAction to decide the outcome. Depending
 * on that action, a callback either moves the task to another TaskState through gotoState and
 * notifies the listener, or reports DOWNLOAD_INVALID_STATE while the task stays failed. Every
 * shown message text is produced by decodeString from the static encodedBytes table.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

public class FailedState extends TaskState {

    public FailedState(DownloadTask task) {
        super(task);
    }

    /**
     * Reports Failed to callers that cache or persist the task's state, whatever action is in
     * progress.
     */
    @Override
    public CachedState getCachedState() {
        return CachedState.Failed;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public synchronized void pause() {
        super.pause();
    }

    @Override
    public synchronized void suspend() {
        super.suspend();
    }

    /**
     * Calls onCancelled right after the base cancel, without waiting for a later callback. The
     * choice between DeletedState and actionFail therefore depends on mOnGoingAction as it stands
     * once super.cancel() returns.
     */
    @Override
    public synchronized void cancel() {
        super.cancel();
        onCancelled();
    }

    /**
     * Only a pending Start leaves the failed state here. The network status is copied onto the
     * task before DownloadingState is built, and the listener hears onTaskStarted only after
     * gotoState has switched states. Any other pending action is passed to actionFail.
     */
    @Override
    public synchronized void onActive() {
        if (mOnGoingAction == TaskAction.Start) {
            mDownloadTask.setNetworkStatus(CoreManager.aNetworkManager().getNetworkStatus());
            gotoState(new DownloadingState(mDownloadTask));
            getListener().onTaskStarted(mDownloadTask);
        } else {
            actionFail(mOnGoingAction);
        }
    }

    @Override
    public synchronized void onNotActive(PluginDownloaderErrorInfo cause) {
        if (cause == null) {
            // bookkeeping counters with no effect on the outcome
            int counter = stateFlipB + 109;
            stateFlipA = counter % 128;
            if (mOnGoingAction == TaskAction.Pause) {
                gotoState(new PausedState(mDownloadTask));
                getListener().onTaskPaused(mDownloadTask);
                return;
            } else if (mOnGoingAction == TaskAction.Suspend) {
                gotoState(new QueuedState(mDownloadTask));
                getListener().onTaskSuspended(mDownloadTask);
                return;
            } else if (mOnGoingAction == TaskAction.Start) {
                // No transition is made, so the task remains failed. The error is built with
                // setInternalError(cause), where cause is null on this branch.
                String description = decodeString((byte) encodedBytes[22], (byte) -encodedBytes[17], 691);
                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE).setInternalError(cause).setErrorDescription(description).build());
                return;
            } else {
                ILogger logger = CoreManager.aLog();
                byte first = encodedBytes[22];
                String description = decodeString(first, (byte) (first | 0x3b), (short) encodedBytes[15]) + String.valueOf(mOnGoingAction) + decodeString((byte) (encodedBytes[14] - 1), first, (short) (first | 0x3a0)) + cause + decodeString((byte) -encodedBytes[796], (byte) -encodedBytes[241], 399);
                logger.w(description);
                return;
            }
        }

        // When there is an error cause, Suspend and Pause still switch to their target state and
        // notify the listener. They then pass the same cause to that new state's onNotActive, so
        // the new state handles the error by its own rules.
        if (mOnGoingAction == TaskAction.Suspend) {
            int counter = stateFlipB + 87;
            stateFlipA = counter % 128;
            CoreManager.aLog().w(decodeString((byte) encodedBytes[22], (byte) -encodedBytes[33], 317));
            QueuedState state = new QueuedState(mDownloadTask);
            gotoState(state);
            getListener().onTaskSuspended(mDownloadTask);
            // This call has to come after gotoState and the listener call, so that the cause is
            // handled by a state that is already current.
            state.onNotActive(cause);
        } else if (mOnGoingAction != TaskAction.Pause) {
            if (mOnGoingAction == TaskAction.Start) {
                new StringBuilder().append(decodeString((byte) encodedBytes[22], (byte) -encodedBytes[839], 428)).append(cause);
                // The failed Start ends in a fresh FailedState, as in QueuedState, so later actions are taken.
                gotoState(new FailedState(mDownloadTask));
                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE).setErrorDescription(decodeString((byte) -encodedBytes[241], (short) 46, 509)).setInternalError(cause).build());
            } else if (mOnGoingAction == TaskAction.Cancel) {
                // A Cancel that fails with a cause is logged and reported as failed. No gotoState
                // is called, so the task stays in this FailedState.
                String description = decodeString((byte) encodedBytes[22], (byte) encodedBytes[94], 608) + cause + decodeString((byte) -encodedBytes[796], (byte) -encodedBytes[241], 399);
                CoreManager.aLog().w(description);
                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE).setErrorDescription(decodeString((byte) -encodedBytes[241], (short) 47, (short) -encodedBytes[2])).setInternalError(cause).build());
            } else {
                // The same text that is logged becomes the error description, so the log entry and
                // the listener report match.
                String description = decodeString((byte) encodedBytes[22], (byte) encodedBytes[853], 936) + cause + decodeString((byte) -encodedBytes[796], (byte) -encodedBytes[241], 399);
                CoreManager.aLog().w(description);
                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE).setErrorDescription(description).setInternalError(cause).build());
            }
        } else {
            int counter = stateFlipA + 67;
            stateFlipB = counter % 128;
            CoreManager.aLog().w(decodeString((byte) encodedBytes[22], (byte) -encodedBytes[17], 167));
            PausedState state = new PausedState(mDownloadTask);
            gotoState(state);
            getListener().onTaskPaused(mDownloadTask);
            state.onNotActive(cause);
        }
    }

    /**
     * Completion is ignored in this state, so a late completion signal changes neither the state
     * nor the listener.
     */
    @Override
    public synchronized void onComplete() {
        // ignore
    }

    /**
     * Only a pending Cancel moves the task to DeletedState and fires onTaskCancelled. Any other
     * action goes to actionFail. The text built on the next line is not used after it is built.
     */
    @Override
    public synchronized void onCancelled() {
        if (mOnGoingAction == TaskAction.Cancel) {
            String description = decodeString((byte) encodedBytes[22], (byte) -encodedBytes[36], 849) + mOnGoingAction;
            gotoState(new DeletedState(mDownloadTask));
            getListener().onTaskCancelled(mDownloadTask);
        } else {
            actionFail(mOnGoingAction);
        }
    }

    /**
     * These two callbacks, this one and onResumable, only toggle the task's internal-suspend flag.
     * Neither one changes state or holds the lock.
     */
    @Override
    public void onSuspeneded() {
        mDownloadTask.setInternallySuspended(true);
    }

    @Override
    public void onResumable() {
        mDownloadTask.setInternallySuspended(false);
    }
    /**
     * Shared source for every decodeString call. Each index read here, and each position that
     * decodeString reaches, must stay inside this array, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static final byte[] encodedBytes = {104, -88, -66, -35, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -66, -3, -18, 10, -7, 0, 51, -28, -9, -4, 6, 0, 67, -85, 4, 78, -70, -20, 18, 1, -19, 0, 14, 68, -68, 1, -14, 10, -3, -8, 75, -66, -3, -18, 10, -7, 0, 77, -69, -18, 15, 68, -85, 4, 78, -66, -14, 77, -74, -6, -7, 14, -14, 3, 12, -12, 75, -70, -14, -1, 2, -4, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 26, -35, 1, 2, 10, -10, 8, 0, -2, 0, 67, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 54, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -83, 12, -3, -15, 8, 10, -18, 81, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -81, 14, -21, 1, 13, 68, -66, -3, -18, 10, -7, 0, 63, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 44, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 56, 11, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -84, -2, 18, -18, -3, 83, -66, -3, -18, 10, -7, 0, 63, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -83, 12, -3, -15, 8, 10, -18, 81, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -84, -3, 1, 2, 10, -10, 9, 67, -66, -3, -18, 10, -7, 0, 63, 13, -53, -21, 2, 68, -81, 3, -10, 13, -3, -6, 77, -78, 11, -25, 88, -68, -13, 0, -7, 18, -9, -6, 77, -67, -20, 13, -13, 81, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -84, -2, 18, -18, -3, 83, -66, -3, -18, 10, -7, 0, 77, -70, -14, -1, 2, -4, 81, -30, 28, -28, -9, -4, 6, 0, 67, -85, 4, 78, -70, -20, 18, 1, -19, 0, 14, 68, -84, -2, 18, -18, -3, 83, -66, -3, -18, 10, -7, 0, 77, -69, -18, 15, 68, -85, 4, 78, -66, -14, 77, -74, -6, -7, 14, -14, 3, 12, -12, 75, -70, -14, -1, 2, -4, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 27, -20, -15, -3, 7, 11, -2, -11, 6, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 54, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -68, 1, -14, 10, -3, -8, 75, -66, -3, -18, 10, -7, 0, 65, 11, -70, -14, -1, 2, -4, 81, -30, 28, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -83, 12, -3, -15, 8, 10, -18, 81, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -84, -2, 18, -18, -3, 83, -66, -3, -18, 10, -7, 0, 63, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 42, -45, 1, -4, 3, 6, -16, 14, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 54, 13, -53, -21, 2, -14, 12, 68, -78, 11, -25, 88, -67, -4, 68, -67, -20, 13, -13, 82, -73, 2, -14, 12, 68, -74, -6, 77, -81, 3, -10, 13, -3, -6, 76, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 42, -31, -14, 10, -3, -8, -1, 6, 0, 67, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 56, 11, -74, -11, 82, -74, 1, -8, -2, -4, 12, 0, 55, 11, -66, -6, -15, 14, -14, 81, -70, -20, 18, 1, -19, 0, 14, 68, -66, -3, -18, 10, -7, 0, 51, -70, -14, -1, 2, -4, 81, -30, 28, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -72, 1, -16, 83, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -74, -6, 77, -71, 4, -9, -4, 6, 0, 67, -84, -2, 18, -20, 14, 68, -88, 14, 2, -10, 77, -79, -2, -6, 83, -70, -20, 18, 1, -19, 0, 10, -6, 6, 70, -66, -14, -12, 88, -66, -3, -18, 10, -7, 0, 65, 11, -70, -14, -1, 2, -4, 81, -30, 28};
    private static int stateFlipSeed = 151;
    /**
     * Static, so these values are shared by every FailedState. Each write takes a sum modulo 128,
     * and the sums start from 0 and 1, so the stored values stay within 0 to 127.
     */
    private static int stateFlipA = 0;
    private static int stateFlipB = 1;

    // Rebuilds a string from a running sum over the encoded bytes.
    private static String decodeString(short seed, short lengthOffset, int start) {
        // Reading starts four bytes after start. For example, start 399 means the first byte read
        // is at index 404.
        int position = start + 4;
        // The output is lengthOffset plus 9 bytes long. For example, the literal 46 used for one
        // description gives 55 bytes. A lengthOffset of -9 or less makes the array creation or the
        // first write throw.
        int length = lengthOffset + 9;
        byte[] source = encodedBytes;
        // The first output byte is 91 minus seed, truncated to a byte. The byte casts at the call
        // sites turn negative table entries into negative seeds.
        int value = 91 - seed;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (source == null) {
            index = 0;
            value = -value + position - 1;
        } else {
            index = 0;
        }
        // Each new byte is the previous value minus the next source byte minus one. The running
        // value is an int that is only narrowed when it is stored, so the sum carries across
        // bytes. The loop stops once the final slot has been written.
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index == last) {
                // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each
                // byte to a char from 0 to 255. intern() returns the pooled instance, so equal
                // outputs share one String.
                return new String(result, 0).intern();
            }
            index++;
            value = -source[position] + value - 1;
        }
    }
}
