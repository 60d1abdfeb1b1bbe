/*
 * Models a download task whose content is already on disk, so its cache status is always
 * Downloaded. Each lifecycle request is answered at once through the task's listener: start
 * reports the task finished, pause and suspend report an invalid-state failure, and cancel is left
 * to the base class. Of the engine callbacks, only onCancelled changes state, and only when a
 * cancel is the action in progress; the others just log. Every log text and error description is
 * rebuilt at run time by decodeString from the shared static byte table.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

public class DownloadedState extends TaskState {
    public DownloadedState(DownloadTask downloadTask) {
        super(downloadTask);
    }

    @Override
    public CachedState getCachedState() {
        // Fixed for this state, whatever action is in progress.
        return CachedState.Downloaded;
    }

    @Override
    public synchronized void start() {
        CoreManager.aLog().w(decodeString((byte) encodedBytes[19], (short) encodedBytes[22], (byte) encodedBytes[15]));

        // Nothing remains to download, so starting completes immediately and the listener is told
        // the task finished, without any state change.
        getListener().onTaskFinished(mDownloadTask);
    }

    @Override
    public synchronized void pause() {
        CoreManager.aLog().e(decodeString((byte) encodedBytes[11], 170, (byte) encodedBytes[15]));

        // A finished download cannot be paused, so the request fails with DOWNLOAD_INVALID_STATE
        // and the task stays in this state.
        getListener().onTaskFailed(
                mDownloadTask,
                new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE)
                        .setErrorDescription(decodeString((byte) encodedBytes[22],
                                (short) (encodedBytes[22] | 0x1cc), (byte) encodedBytes[22]))
                        .build()
        );
    }

    @Override
    public synchronized void suspend() {
        CoreManager.aLog().e(decodeString((byte) (encodedBytes[188] + 1), 408, (byte) encodedBytes[15]));

        // Same handling as pause: suspending a finished download is rejected with
        // DOWNLOAD_INVALID_STATE, and the state is kept.
        getListener().onTaskFailed(
                mDownloadTask,
                new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE)
                        .setErrorDescription(decodeString((byte) encodedBytes[44],
                                (short) (encodedBytes[44] | 0x2a9), (byte) encodedBytes[22]))
                        .build()
        );
    }

    @Override
    public synchronized void cancel() {
        // Defers to TaskState; the outcome is resolved in onCancelled below, which checks
        // mOnGoingAction.
        super.cancel();
    }

    @Override
    public synchronized void onActive() {
        // Logs only, with no transition or listener call.
        CoreManager.aLog().w(decodeString((byte) (encodedBytes[426] + 1), (short) (seedOffset | 0xb1), (byte) encodedBytes[15]));
    }

    @Override
    public synchronized void onNotActive(PluginDownloaderErrorInfo errorInfo) {
        // The error info goes to the logger with the message and is not passed on to the listener.
        CoreManager.aLog().w(decodeString((byte) (encodedBytes[451] + 1), 98, (byte) encodedBytes[15]), errorInfo);
    }

    @Override
    public synchronized void onComplete() {
        // Logs only; a completion signal does not alter a task that is already downloaded.
        CoreManager.aLog().w(decodeString((byte) encodedBytes[24], (short) (seedOffset | 0x104), (byte) encodedBytes[15]));
    }

    @Override
    public synchronized void onCancelled() {
        // A cancel signal is acted on only when this state itself requested a cancel; any other
        // action in progress is reported as failed through actionFail.
        if (mOnGoingAction == TaskState.TaskAction.Cancel) {
            CoreManager.aLog().w(decodeString((byte) -encodedBytes[155], 761, (byte) encodedBytes[15]));

            // The state moves to DeletedState before onTaskCancelled is sent.
            gotoState(new DeletedState(mDownloadTask));
            getListener().onTaskCancelled(mDownloadTask);
        }
        else {
            // Reached when a cancel signal arrives while another action, or none, is in progress.
            actionFail(mOnGoingAction);
        }
    }

    @Override
    public void onSuspeneded() {
        // Unlike the other overrides, this method and onResumable are not synchronized; they only
        // log.
        byte lengthBase = (byte) (encodedBytes[9] - 1);
        CoreManager.aLog().w(decodeString(lengthBase, (short) (lengthBase | 0x254), (byte) encodedBytes[15]));
    }

    @Override
    public void onResumable() {
        byte lengthBase = (byte) (encodedBytes[24] + 1);
        CoreManager.aLog().w(decodeString(lengthBase, (short) (lengthBase | 0x200), (byte) encodedBytes[15]));
    }
    private static int stepCounter=0;
    private static int stepBase=1;
    private static int seedOffset=74;
    /**
     * Source for decodeString. Each string is a run of entries starting at position 765 minus
     * offsetBase. Callers also read single entries from it to build the length and seed arguments,
     * so changing any entry alters several messages.
     */
    private static final byte[] encodedBytes = {115, 83, -81, -85, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1,
            16, -83, 80, 0, -42, 31, 14, -10, 3, 8, 1, -6, 0, -67, 74, 6, -77, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -67,
            84, 2, -18, 20, -14, -68, 66, 6, 15, -14, 14, -81, 70, 20, -18, -1, 19, 0, -14, -68, 68, -1, 14, -10, 3, 8,
            -75, 66, 3, 18, -10, 7, 0, -63, -13, 31, 14, 1, 2, 6, -83, 84, 3, -1, -2, -10, 10, -9, -67, 66, -64, 69, 12,
            9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -74, 85, -11, -6, 20, -83, 73, -6, 19, -82, 67, 4, 1, 10, -77,
            69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83,
            80, 0, -26, 35, -1, -2, -10, 10, -8, 0, 2, 0, -67, 74, 6, -77, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -67, 84,
            2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18,
            9, 6, 6, -82, 67, 20, -13, 13, -82, 73, -2, 14, -12, -67, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1,
            1, 72, -1, 16, -83, 80, 0, -27, 20, 15, 3, -7, -11, 2, 11, -6, -68, 74, 6, -77, 69, 12, 9, -8, -1, 4, -13,
            4, 2, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88,
            68, 13, 0, 7, -18, 9, 6, 6, -82, 67, 20, -13, 13, -82, 73, -2, 14, -12, -67, 31, 14, 1, 2, 6, -83, 81, -14,
            21, -1, -13, -68, 66, -64, 69, 12, 9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -74, 85, -11, -6, 20, -83,
            73, -6, 19, -82, 67, 4, 1, 10, -77, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -6, 14, 19, -7, -23, 34, -18, 20,
            -14, -7, -60, 84, 3, -1, -2, -10, 10, -9, -59, 2, -8, 74, 11, -82, 68, -1, 12, 1, -6, 0, -67, 74, 6, -77,
            69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -67, 84, 2, -18, 20, -14, -56, -11, 88, -13, 4, 1, -75, 84, -13, 10, -9,
            -67, 80, 0, -25, 14, 19, -7, -36, 28, 9, 4, -6, 0, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72,
            -1, 16, -83, 80, 0, -42, 45, -1, 4, -3, -6, 16, -14, -68, 74, 6, -77, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0,
            -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13,
            0, 7, -18, 9, 6, 6, -82, 67, 20, -13, 13, -82, 73, -2, 14, -12, -67, -6, 14, 19, -7, -23, 34, -18, 20, -14,
            -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -44, 35, 18, -10, 14, -16, -68, 74, 6, -77, 69, 12, 9, -8, -1, 4,
            -13, 4, 2, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25,
            -88, 68, 13, 0, 7, -18, 9, 6, 6, -82, 67, 20, -13, 13, -82, 73, -2, 14, -12, -67, -6, 14, 19, -7, -23, 34,
            -18, 20, -14, -7, -60, 81, -14, 21, -1, -13, -60, 2, -8, 74, 11, -82, 68, -1, 12, 1, -6, 0, -67, 74, 6, -77,
            69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -67, 84, 2, -18, 20, -14, -56, -11, 88, -13, 4, 1, -75, 84, -13, 10, -9,
            -67, 80, 0, -25, 14, 19, -7, -36, 28, 9, 4, -6, 0, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72,
            -1, 16, -83, 80, 0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 69, 12, 9, -8, -1, 4, -13, 4, 2,
            0, -67, 84, 2, -18, 20, -14, -68, 88, -13, 12, -11, -71, 70, 14, 1, -2, 4, -52, -23, 79, -68, -13, 53, 21,
            -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, 6, -82, 67, 20, -13, 13,
            -82, 73, -2, 14, -12, -67, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 84, 2, -18, 18, 3, -75, 2, -8,
            74, 11, -82, 68, -1, 12, 1, -6, 0, -67, 74, 6, -77, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -67, 84, 2, -18, 20,
            -14, -56, -11, 88, -13, 4, 1, -75, 84, -13, 10, -9, -67, 68, -1, 12, 1, -9, 0, 3, 9};

    // Rebuilds a string: each following byte is the previous one plus (table entry - 1).
    private static String decodeString(short lengthBase, int offsetBase, byte seed) {
        // The argument is added to a fixed 53 to give the byte count. For example, lengthBase 10
        // yields 63 bytes.
        int length = lengthBase + 53;
        // Start position in the table, counted down from 765. An offsetBase of 170 starts reading
        // at entry 595.
        int index = 765 - offsetBase;
        byte[] source = encodedBytes;
        byte[] decoded = new byte[length];
        int value;
        if (source == null) {
            int step = stepBase + 87;
            stepCounter = step % 128;
            value = index + length - 1;
            index++;
        } else {
            // The first byte comes only from the seed, by seed times 24 plus 67. That sum is cut
            // to a byte when it is stored.
            value = seed * 24 + 67;
        }
        int position = 0;
        while (true) {
            // The value keeps its full int range between steps and is cut to a byte only when it
            // is stored.
            decoded[position++] = (byte) value;
            if (position == length) {
                // The String constructor that takes a high byte of 0 maps each byte to a character
                // in 0 to 255. intern() returns the pooled copy of the text.
                return new String(decoded, 0).intern();
            }
            byte delta = source[index];
            stepCounter = (stepBase + 49) % 128;
            // The step is the entry minus 1, so an entry of 1 repeats the previous byte.
            value = value + delta - 1;
            index++;
        }
    }
}
