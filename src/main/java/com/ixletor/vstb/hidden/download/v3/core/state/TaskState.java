/*
 * Runs a download task's state machine around a plugin that confirms each action asynchronously,
 * so subclasses are the concrete states and this base class holds the shared action logic. start,
 * pause, suspend and cancel each record the action as pending with a start time and then ask the
 * DownloadTask to call the plugin. The state receives the plugin callbacks, and gotoState swaps
 * the task to a new state, saves the cache item and notifies the listener.
 * checkPluginResponseDelay is meant to be polled and warns once when a pending action has waited
 * longer than the limit.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.DownloadTaskListener;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

import java.util.concurrent.TimeUnit;

public abstract class TaskState implements DownloadTaskPluginInterface.DownloaderTaskPluginListener {

    /**
     * The limit is 120 seconds. It is compared with a strict greater-than against whole, truncated
     * seconds, so a wait of 120.9 s does not yet warn.
     */
    public static final long MAX_ACTION_DURATION_IN_SECONDS = 60L * 2L;

    /**
     * The action a state waits on the plugin to confirm.
     */
    public enum TaskAction {
        /**
         * NONE means no action is waiting for plugin confirmation, and it is the only value that
         * lets start, pause, suspend or cancel call the plugin.
         */
        NONE,
        Start,
        Pause,
        Suspend,
        Cancel
    }

    /**
     * Holds the System.nanoTime value taken when the pending action was sent, and 0 means no
     * timing is active. checkPluginResponseDelay sets it back to 0 after warning, so each action
     * produces at most one delay warning.
     */
    protected long mActionTriggerTime = 0L;
    protected TaskAction mOnGoingAction = TaskAction.NONE;

    protected DownloadTask mDownloadTask;

    /**
     * Registers this state as the task's plugin listener, so the task's plugin callbacks are
     * delivered to this object's synchronized on... methods.
     */
    public TaskState(DownloadTask downloadTask) {
        mDownloadTask = downloadTask;
        mDownloadTask.setPluginListener(this);
    }

    /**
     * Handles three cases. With nothing pending, it marks Start as pending and stamps the time
     * before calling the plugin. The fields are set first so that a callback made by
     * internal_start on the same thread, which re-enters the lock, already sees the pending
     * action. If a different action is pending, the call fails, and if Start is already pending,
     * the listener is told the task started without a second plugin call.
     */
    public synchronized void start(){
        if (mOnGoingAction == TaskAction.NONE) {
            decodeString((short) 55, (byte) 59, (short) 601);
            mOnGoingAction = TaskAction.Start;
            mActionTriggerTime = System.nanoTime();
            mDownloadTask.internal_start();
        } else if (mOnGoingAction != TaskAction.Start) {
            actionFail(TaskAction.Start);
        } else {
            decodeString(ENCODED_TABLE[6], (byte) (ENCODED_TABLE[6] | 0x39), (short) 183);
            getListener().onTaskStarted(mDownloadTask);
        }
    }

    /**
     * Follows the same three-way pattern as start, but with Pause, internal_pause and
     * onTaskPaused.
     */
    public synchronized void pause() {
        if (mOnGoingAction == TaskAction.NONE) {
            decodeString((short) 55, (byte) 59, (short) 473);
            mOnGoingAction = TaskAction.Pause;
            mActionTriggerTime = System.nanoTime();
            mDownloadTask.internal_pause();
        } else if (mOnGoingAction != TaskAction.Pause) {
            actionFail(TaskAction.Pause);
        } else {
            byte seed = (byte) (ENCODED_TABLE[206] | 0x38);
            decodeString(ENCODED_TABLE[206], seed, (short) (seed | 0x200));
            getListener().onTaskPaused(mDownloadTask);
        }
    }

    /**
     * Makes the same plugin call as pause (internal_pause). Only the recorded action differs, and
     * that decides whether a repeated call reports onTaskSuspended or whether pause and suspend
     * conflict with each other.
     */
    public synchronized void suspend() {
        if(mOnGoingAction == TaskAction.NONE) {
            decodeString((byte) -ENCODED_TABLE[197], (byte) (ENCODED_TABLE[23] - 1), (short) 348);
            mOnGoingAction = TaskAction.Suspend;
            mActionTriggerTime = System.nanoTime();
            mDownloadTask.internal_pause();
        }
        else if (mOnGoingAction != TaskAction.Suspend) {
            actionFail(TaskAction.Suspend);
        }
        else {
            decodeString(ENCODED_TABLE[27], (byte) (ENCODED_TABLE[27] | 0x3b), (short) 268);
            getListener().onTaskSuspended(mDownloadTask);
        }
    }

    /**
     * Follows the same pattern as start, but with Cancel, internal_cancel and onTaskCancelled. For
     * example, calling cancel while Pause is pending goes to actionFail(Cancel).
     */
    public synchronized void cancel() {
        if (mOnGoingAction == TaskAction.NONE) {
            byte offset = (byte) -ENCODED_TABLE[43];
            decodeString(offset, (byte) (offset + 5), (short) ENCODED_TABLE[134]);
            mOnGoingAction = TaskAction.Cancel;
            mActionTriggerTime = System.nanoTime();
            mDownloadTask.internal_cancel();
        } else if (mOnGoingAction != TaskAction.Cancel) {
            actionFail(TaskAction.Cancel);
        } else {
            byte seed = (byte) (ENCODED_TABLE[55] | 0x3a);
            decodeString(ENCODED_TABLE[55], seed, (short) (seed | 0x304));
            getListener().onTaskCancelled(mDownloadTask);
        }
    }

    /**
     * The callbacks are synchronized on the state object, so they run one at a time with start,
     * pause, suspend and cancel. Subclasses override them to react to plugin results.
     */
    @Override
    public synchronized void onActive() {
        byte offset = (byte) (ENCODED_TABLE[42] - 1);
        decodeString(offset, (byte) (offset | 0xa), (short) 925);
    }

    @Override
    public synchronized void onNotActive(PluginDownloaderErrorInfo error) {
        decodeString(ENCODED_TABLE[348], (byte) (ENCODED_TABLE[23] - 1), (short) 889);
    }

    @Override
    public synchronized void onCancelled() {
        decodeString((byte) -ENCODED_TABLE[341], (byte) (ENCODED_TABLE[23] - 1), (short) 640);
    }

    @Override
    public synchronized void onComplete() {
        decodeString((byte) (ENCODED_TABLE[534] - 1), (byte) (ENCODED_TABLE[23] - 1), (short) (flagMask & 0x16f));
    }

    @Override
    public synchronized void onPartialContentAvailable() {
        byte offset = (byte) (flagMask & 0x28);
        decodeString(offset, (byte) (offset | 0x1b), (short) 995);
    }

    @Override
    public synchronized void onProgressUpdated(long byteDownloaded, float percentComplete) {
        new StringBuilder()
                .append(decodeString((byte) -ENCODED_TABLE[43], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x3e)))
                .append(this)
                .append(decodeString(ENCODED_TABLE[56], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x3ec)))
                .append(percentComplete)
                .append(decodeString(ENCODED_TABLE[51], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x3ae)))
                .append(byteDownloaded);
    }

    /**
     * Looks up the listener on the task on every call instead of caching it, so a listener
     * replaced on the task is used at once.
     */
    protected DownloadTaskListener getListener() {
        return mDownloadTask.getDownloadTaskListener();
    }

    /**
     * Does not return early when the cached state is Missing; it only logs a warning and then
     * performs the transition anyway. Unlike the action methods, this method is not synchronized.
     */
    protected void gotoState(TaskState newState) {

        // A task whose cached state is Missing is not expected to change state.
        if (mDownloadTask.getCachedState() == CachedState.Missing) {
            CoreManager.aLog().w(
                    decodeString((short) 56, (byte) 59, (short) 747) + newState
                            + decodeString((short) 55, ENCODED_TABLE[9], (short) 378)
                            + decodeString(ENCODED_TABLE[319], ENCODED_TABLE[163], (short) 718)
            );
        }

        // The steps go in this order: install the new state, copy its cached state onto the cache
        // item, save the item, then notify. A listener reacting to onTaskDesiredStateChanged
        // therefore finds the new state already stored.
        mDownloadTask.setTaskState(newState);
        mDownloadTask.getCacheItem().setCacheState(newState.getCachedState());
        // The cast requires the cache item to be a MediaCacheItemInternal. Otherwise a
        // ClassCastException is thrown after setTaskState and setCacheState have already taken
        // effect, and nothing is saved or notified.
        MediaCacheItemInternal itemInternal = (MediaCacheItemInternal) mDownloadTask.getCacheItem();
        new PlaybackCacheStore().saveCacheItem(itemInternal);
        getListener().onTaskDesiredStateChanged(mDownloadTask, newState.getCachedState());
    }

    /**
     * Builds one message from this state, the rejected action, the current cached state and the
     * pending action. It logs the message as a warning and sends it to the listener as a
     * DOWNLOAD_INVALID_STATE error description. mOnGoingAction is left unchanged, so the original
     * action stays pending.
     */
    protected void actionFail(TaskAction actionReceived) {

        String errorMessage = decodeString(ENCODED_TABLE[219], ENCODED_TABLE[348], (short) 283) +
                this +
                decodeString(ENCODED_TABLE[201], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x13c)) +
                actionReceived +
                decodeString(ENCODED_TABLE[56], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x1e9)) +
                getCachedState() +
                decodeString((byte) (ENCODED_TABLE[597] - 1), ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x131))
                + mOnGoingAction;

        CoreManager.aLog().w(decodeString(ENCODED_TABLE[201], (byte) (ENCODED_TABLE[23] - 1), (short) 842) + errorMessage);
        getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE).setErrorDescription(errorMessage).build());
    }

    /**
     * Supplies the cached state that gotoState stores for a new state and that the failure and
     * delay messages report.
     */
    public abstract CachedState getCachedState();

    /**
     * The argument is subtracted from a System.nanoTime stamp and converted from nanoseconds, so
     * it must be a System.nanoTime reading despite its name. For example, with a trigger at T and
     * a call at T + 121,000,000,000, the wait is 121 s, which is more than 120, so the method
     * warns and clears the stamp. The method is not synchronized, so it copies the stamp into a
     * local once.
     */
    public void checkPluginResponseDelay(long seconds) {
        long triggerTime = mActionTriggerTime;
        if (mOnGoingAction != TaskAction.NONE && triggerTime != 0) {

            // TimeUnit truncates toward zero, so 120,999,999,999 ns counts as 120 s.
            long timeInSeconds = TimeUnit.NANOSECONDS.toSeconds(seconds - triggerTime);

            if (timeInSeconds > MAX_ACTION_DURATION_IN_SECONDS) {
                mActionTriggerTime = 0;

                ILogger aLog = CoreManager.aLog();

                byte seed = (byte) (ENCODED_TABLE[23] - 1);
                aLog.w(decodeString(ENCODED_TABLE[44], seed, (short) (seed | 0x180)) + getCachedState()
                        + decodeString(ENCODED_TABLE[278], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x1e0)) + mOnGoingAction
                        + decodeString(ENCODED_TABLE[56], ENCODED_TABLE[27], (short) ENCODED_TABLE[27]) + timeInSeconds
                        + decodeString(ENCODED_TABLE[253], ENCODED_TABLE[27], (short) (ENCODED_TABLE[27] | 0x28a)));
            }
        }
    }

    /**
     * decodeString reads this table, where each entry is the amount by which one character steps
     * to the next within a run of entries.
     */
    private static final byte[] ENCODED_TABLE = new byte[]{37, 108, -121, 72, -81, -3, 2, 7, -12, 12, -15, -1, 82, 6, -14, -19, 7, 23, -34,
            18, -20, 14, 7, 60, -1, -1, -80, 0, 29, -18, -18, -3, 10, 7, -12, 40, -45, 0, -7, 14, -10, -7, 50, -54, 20,
            -9, -4, 10, -2, -11, 6, 68, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6, -79, 82, -67, -24, 4, 14, -15,
            82, -69, -12, -9, 8, 1, -4, 13, -4, -2, 0, 67, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -80, 0,
            44, -35, -18, 10, -14, 16, 68, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6, -79, 82, 6, -14, -19, 7,
            23, -34, 18, -20, 14, 7, 60, -1, -1, -80, 0, 31, -34, -6, 50, -35, -18, 10, -14, 16, 68, -71, -13, 2, 1, 76,
            -84, -2, 18, -20, 14, 68, -6, -79, 82, -70, -14, -1, 2, -4, 52, 23, -79, 6, -14, -19, 7, 23, -34, 18, -20,
            14, 7, 60, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -37, -44, -9, 8, 1, -4, 13, -4, 67, -53, -14, -19,
            7, 74, -34, -44, -7, 12, 3, -4, -22, 88, -68, 1, -14, 10, -3, -8, 2, -6, 6, 70, -71, -13, 2, 1, 76, -84, -2,
            18, -20, 14, 68, -6, -79, 82, -14, 12, -74, 1, -8, -2, -4, 12, 68, -66, -4, -1, -6, -12, 10, -7, 0, 12, -12,
            75, -83, 12, -13, -5, 15, -15, -2, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -85, 1, -8, 88, -85, 4, 78,
            -70, -10, -7, 14, -14, 81, -84, -2, 18, -20, 14, -21, 2, -14, 12, 68, -74, -11, 82, -74, -6, -7, 14, -14,
            16, -3, -18, 10, -7, 0, 77, -73, 2, -14, 12, 68, -67, -4, -16, -4, 17, -1, -10, 77, -84, -2, 18, -20, 14,
            68, -78, 11, -3, -6, -2, -6, 8, 68, -66, -14, 9, 67, -46, 3, -11, -1, 9, -6, 6, 38, -73, 6, -14, 9, -9, 2,
            -6, 6, 69, -84, 13, 1, -13, 0, 9, -16, 81, -1, -1, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -80,
            0, 42, -31, -14, 10, -3, -8, -1, 6, 0, 67, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6, -79, 82, 6,
            -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -84, -2, 18, -18, -3, 83, -71, -13, 2, 1, 76, -84, -2, 18, -20,
            14, 68, -6, -79, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -37, -44, -9, 8, 1, -4, 13, -4, 67, -53, -14,
            -19, 7, 74, -34, -44, -7, 12, 3, -4, -22, 88, -81, 14, -21, 1, 9, -6, 6, 70, -71, -13, 2, 1, 76, -84, -2,
            18, -20, 14, 68, -6, -79, 82, -14, 12, -74, 1, -8, -2, -4, 12, 68, -66, -4, -1, -6, -12, 10, -7, 0, 12, -12,
            75, -83, 12, -13, -5, 15, -15, -2, -80, 0, 77, -84, -2, 18, -20, 14, 39, -66, -3, -18, 10, -7, 0, 48, 6,
            -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -81, 14, -21, 1, 13, 68, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14,
            68, -6, -79, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -87, 2, -2, 17, 65, -74, -11, 82, -88, 21, -9,
            -12, 10, -6, 6, 70, -71, -10, -4, 81, -66, 64, -83, 12, -15, 2, 0, 0, -6, 13, 68, -71, -13, 2, 1, 76, -81,
            3, -10, 13, -3, -6, 77, -88, 14, 2, -10, 77, -84, -2, 18, -20, 14, 39, 11, -88, 14, 2, -10, 77, -85, 11, 2,
            68, -68, -13, 0, -7, 14, -10, -7, 83, -74, -11, 82, -46, 3, -11, -1, 9, -6, 6, 24, 13, 6, -14, -19, 7, 23,
            -34, 18, -20, 14, 7, 60, -84, -3, 1, 2, 10, -10, 9, 67, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6,
            -79, -71, -10, -4, 81, -66, -3, -18, 10, -7, 0, 48, -88, 14, 2, -10, 77, -70, -20, 18, 1, -19, 0, 10, -6, 6,
            70, -66, -3, -18, 10, -7, 0, 48, -28, -9, -4, 6, 0, 67, -74, -6, 77, -84, -2, 18, -20, 14, 39, 6, -14, -19,
            7, 23, -34, 18, -20, 14, 7, 60, -37, -44, -9, 8, 1, -4, 13, -4, 67, -53, -14, -19, 7, 74, -34, -44, -7, 12,
            3, -4, -22, 88, -84, -3, 1, 2, 10, -10, 9, -6, -6, 6, 70, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6,
            -79, 82, -14, 12, -74, 1, -8, -2, -4, 12, 68, -66, -4, -1, -6, -12, 10, -7, 0, 12, -12, 75, -83, 12, -13,
            -5, 15, -15, -2, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -37, -44, -9, 8, 1, -4, 13, -4, 67, -53, -14,
            -19, 7, 74, -34, -44, -7, 12, 3, -4, -22, 88, -84, -2, 18, -18, -3, 10, -6, 6, 70, -71, -13, 2, 1, 76, -84,
            -2, 18, -20, 14, 68, -6, -79, 82, -14, 12, -74, 1, -8, -2, -4, 12, 68, -66, -4, -1, -6, -12, 10, -7, 0, 12,
            -12, 75, -83, 12, -13, -5, 15, -15, -2, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -1, -1, -80, 0, 42,
            -45, 1, -4, 3, 6, -16, 14, 68, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14, 68, -6, -79, 82, -1, -1, -80, 0,
            29, -35, 2, 7, -12, 12, -15, -1, 29, -28, 11, 2, -20, 14, 0, 67, -71, -13, 2, 1, 76, -84, -2, 18, -20, 14,
            68, 6, -14, -19, 7, 23, -34, 18, -20, 14, 7, 60, -68, 1, -14, 10, -3, -8, 75, -71, -13, 2, 1, 76, -84, -2,
            18, -20, 14, 68, -6, -79, -69, -18, 2, 16, -20, 10, -7, 0, 48};

    /**
     * Used only to mask decodeString arguments. For example, 244 & 0x28 is 32, giving a string of
     * 86 - 32 = 54 characters, and 244 & 0x16f is 100.
     */
    private static int flagMask = 244;

    /**
     * Builds a string from ENCODED_TABLE: the first character is derived from {@code counter}, each following one
     * from the previous character and the next table entry, starting after index {@code 1007 - keyLength}.
     * The resulting string has {@code 86 - offset} characters.
     */
    private static String decodeString(short offset, byte counter, short keyLength) {
        // The first character is counter + 32. Each later character is the previous one minus the
        // next table entry minus 1, kept as an int and cut to its low 8 bits when stored.
        int character = counter + 32;
        // The index is increased before every read, so the first entry read is 1008 - keyLength. A
        // call in start with keyLength 601 and offset 55 builds 31 characters and reads entries
        // 407 through 436.
        int tableIndex = 1007 - keyLength;
        int length = 86 - offset;
        byte[] data = ENCODED_TABLE;
        // offset must be below 86. An offset of 86 gives a zero-length array, and the first store
        // then throws ArrayIndexOutOfBoundsException, while a larger offset throws
        // NegativeArraySizeException here.
        byte[] decoded = new byte[length];
        int position = 0;
        while (true) {
            tableIndex++;
            decoded[position] = (byte) character;
            if (++position == length) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte, read
                // as 0 to 255, to one char. intern returns the shared canonical instance for equal
                // strings.
                return new String(decoded, 0).intern();
            }
            character = character - data[tableIndex] - 1;
        }
    }
}
