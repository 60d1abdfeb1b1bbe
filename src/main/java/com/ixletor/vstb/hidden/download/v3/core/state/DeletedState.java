/*
 * Represents the state of a download task that has been deleted. It reports CachedState.Deleted
 * and does no further work. start, pause and suspend each log an error and report failure through
 * the base class's actionFail with the matching TaskAction. cancel logs a warning and still
 * notifies the listener that the DownloadTask held by the base class was cancelled. The event
 * callbacks only log a warning. Every message comes from decode, which rebuilds it from the
 * class's byte table using an offset, a length and a start position chosen at each call site.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

/**
 * Most overrides are synchronized on this state instance. onSuspeneded and onResumable are not,
 * but they only log.
 */
public class DeletedState extends TaskState {
    private static int sFlowCounter = 0;
    private static int sFlowState = 1;
    /**
     * Call sites read entries 3, 5, 38, 96, 139 and 536 as decode arguments, so editing the table
     * shifts both the message text and the spans that are read.
     */
    private static final byte[] STRING_DATA = new byte[]{97, -60, 7, 0, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 34, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 84, 3, -1, -2, -10, 10, -9, -67, 66, -64, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 69, 12, 9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -62, -11, 84, -13, 10, -9, -67, 80, 0, -25, 14, 19, -7, -36, 28, 9, 4, -6, 0, -53, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 72, -1, 16, -83, 80, 0, -27, 20, 15, 3, -7, -11, 2, 11, -6, -68, 74, 6, -77, 69, 2, 8, -6, 16, -14, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13, -82, 73, -2, 14, -12, -56, -11, 70, 20, -20, 3, 12, 5, -83, 85, -11, -2, -68, 84, -10, 8, 4, 3, -16, 19, 0, -83, 71, 13, -2, -1, -76, 39, 28, 9, 4, -6, 0, -16, 34, -18, 20, -14, -54, 54, -1, 14, -10, 3, 8, -67, 2, -8, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 34, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 84, 2, -18, 18, 3, -83, 66, -64, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 69, 12, 9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -62, -11, 84, -13, 10, -9, -67, 80, 0, -25, 14, 19, -7, -36, 28, 9, 4, -6, 0, -53, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 72, -1, 16, -83, 80, 0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 69, 2, 8, -6, 16, -14, 0, -67, 84, 2, -18, 20, -14, -68, 88, -13, 12, -11, -71, 70, 14, 1, -2, 4, -52, -23, 79, -68, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13, -82, 73, -2, 14, -12, -54, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 72, -1, 16, -83, 80, 0, -42, 45, -1, 4, -3, -6, 16, -14, -68, 74, 6, -77, 69, 2, 8, -6, 16, -14, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13, -82, 73, -2, 14, -12, -54, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 37, 44, 9, -8, -1, 4, -13, 4, -67, 53, 14, 19, -7, -74, 34, 44, 7, -12, -3, 4, 22, -88, 37, 34, 8, -6, 16, -14, 0, -67, 14, -12, 88, -13, 4, 1, -75, 84, -13, 10, -9, -67, 68, -1, 12, 1, -9, 0, 3, 9, -60, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 72, -1, 16, -83, 80, 0, -42, 31, 14, -10, 3, 8, 1, -6, 0, -67, 74, 6, -77, 69, 2, 8, -6, 16, -14, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13, -82, 73, -2, 14, -12, -56, -11, 70, 20, -20, 3, 12, 5, -83, 85, -11, -2, -68, 84, -10, 8, 4, 3, -16, 19, 0, -83, 71, 13, -2, -1, -76, 39, 28, 9, 4, -6, 0, -16, 34, -18, 20, -14, -54, 54, -1, 14, -10, 3, 8, -67, 2, -8, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 72, -1, 16, -83, 80, 0, -26, 35, -1, -2, -10, 10, -8, 0, 2, 0, -67, 74, 6, -77, 69, 2, 8, -6, 16, -14, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13, -82, 73, -2, 14, -12, -56, -11, 70, 20, -20, 3, 12, 5, -83, 85, -11, -2, -68, 84, -10, 8, 4, 3, -16, 19, 0, -83, 71, 13, -2, -1, -76, 39, 28, 9, 4, -6, 0, -16, 34, -18, 20, -14, -54, 54, -1, 14, -10, 3, 8, -67, 2, -8, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 72, -1, 16, -83, 80, 0, -44, 35, 18, -10, 14, -16, -68, 74, 6, -77, 69, 2, 8, -6, 16, -14, 0, -67, 84, 2, -18, 20, -14, -54, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13, -82, 73, -2, 14, -12, -54, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 34, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 81, -14, 21, -1, -13, -68, 66, -64, 68, -1, 14, -10, 3, 8, 1, -6, 0, -67, 69, 12, 9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -62, -11, 84, -13, 10, -9, -67, 80, 0, -25, 14, 19, -7, -36, 28, 9, 4, -6, 0, -53};
    private static int sSeed = 126;

    /**
     * The task is kept by the base class so that cancel can pass it to the listener.
     */
    public DeletedState(DownloadTask task) {
        super(task);
    }

    @Override
    public CachedState getCachedState() {
        return CachedState.Deleted;
    }

    @Override
    public synchronized void start() {
        // A deleted task cannot start. The request is logged at error level and then reported as
        // failed through actionFail with TaskAction.Start.
        CoreManager.aLog().e(decode((byte) STRING_DATA[3], (byte) STRING_DATA[5], (short) 204));
        super.actionFail(TaskAction.Start);
    }

    @Override
    public synchronized void pause() {
        CoreManager.aLog().e(decode((byte) STRING_DATA[3], (byte) STRING_DATA[5], (short) 842));
        super.actionFail(TaskAction.Pause);
    }

    @Override
    public synchronized void suspend() {
        // Suspend is refused the same way as start and pause, with a different table span for its
        // message.
        CoreManager.aLog().e(decode((byte) STRING_DATA[3], (byte) STRING_DATA[96], (short) STRING_DATA[3]));
        super.actionFail(TaskAction.Suspend);
    }

    @Override
    public synchronized void cancel() {
        ILogger logger = CoreManager.aLog();
        byte offset = (byte) STRING_DATA[3];
        byte length = (byte) offset;
        // Here offset and length are the same table byte, and the start position is that byte ORed
        // with 0x1c3, so the span read depends on entry 3.
        logger.w(decode(offset, length, (short) (length | 0x1c3)));
        // Unlike start, pause and suspend, cancel is not treated as a failure. The listener
        // receives onTaskCancelled for this task, so cancelling an already deleted download still
        // completes for the caller.
        super.getListener().onTaskCancelled(this.mDownloadTask);
    }

    @Override
    public synchronized void onActive() {
        ILogger logger = CoreManager.aLog();
        byte offset = (byte) STRING_DATA[3];
        byte length = (byte) STRING_DATA[5];
        // The start position is entry 5 ORed with 0x2f0, so it can only grow or stay the same
        // relative to 0x2f0 and never drops below it.
        logger.w(decode(offset, length, (short) (length | 0x2f0)));
    }

    @Override
    public synchronized void onNotActive(PluginDownloaderErrorInfo errorInfo) {
        // errorInfo is handed to the logger alongside the message and is not otherwise used.
        CoreManager.aLog().w(decode((byte) STRING_DATA[3], (byte) STRING_DATA[536], (short) 280), errorInfo);
    }

    @Override
    public synchronized void onComplete() {
        ILogger logger = CoreManager.aLog();
        byte offset = (byte) STRING_DATA[3];
        byte length = (byte) STRING_DATA[96];
        // Completion of a deleted task is only logged at warning level, and no listener is told.
        logger.w(decode(offset, length, (short) (length | 0x165)));
    }

    @Override
    public synchronized void onCancelled() {
        // The length comes from negating entry 38, so the message size depends on that entry's
        // sign.
        CoreManager.aLog().w(decode((byte) STRING_DATA[3], (byte) -STRING_DATA[38], (short) 513));
    }

    @Override
    public void onSuspeneded() {
        ILogger logger = CoreManager.aLog();
        byte offset = (byte) STRING_DATA[3];
        // length is entry 3 ORed with 0x41, then ORed again with 0x23e to form the start position.
        byte length = (byte) (offset | 0x41);
        logger.w(decode(offset, length, (short) (length | 0x23e)));
    }

    @Override
    public void onResumable() {
        // The start position is read directly from entry 139 rather than given as a constant.
        CoreManager.aLog().w(decode((byte) STRING_DATA[3], (byte) -STRING_DATA[38], (short) STRING_DATA[139]));
    }

    // Decodes a string from the byte table.
    private static String decode(short offset, int length, short start) {
        byte[] data = STRING_DATA;
        // The output is length+63 bytes long, and the first byte is offset*4+91. Reading starts at
        // table index start+4. For example, a start of 204 reads from index 208, and a length of 0
        // yields 63 bytes drawn from 62 deltas at indexes 208 through 269.
        int size = length + 63;
        int value = offset * 4 + 91;
        int cursor = start + 4;
        byte[] out = new byte[size];
        int position;
        if (data == null) {
            int round = sFlowState + 3;
            sFlowCounter = round % 128;
            if (round % 2 != 0) {
                position = 0;
            } else {
                position = 0;
            }
            value = size + value - 1;
            cursor++;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            // The int is narrowed to a byte on store, so values wrap modulo 256.
            out[position] = (byte) value;
            if (next == size) {
                // Interning returns the canonical instance, so equal messages share one String
                // object.
                return new String(out, 0).intern();
            }
            byte step = data[cursor];
            position = next;
            // Each table entry is a delta added to the previous value minus 1. This differs from
            // the plus-2 rule used in the other request class.
            value = step + value - 1;
            cursor++;
        }
    }
}
