/*
 * Handles a download task that is paused, as one state of a state machine. User commands and
 * plugin callbacks either move the task to another state through gotoState or report a failure
 * through actionFail. They are linked by mOnGoingAction, which comes from TaskState: a callback
 * only completes a transition when it matches the pending action, so onActive leads to
 * DownloadingState only while Start is pending. The listener is notified after each transition is
 * made. Log texts are built from encodedStrings by decryptString, whose static counters are shared
 * by all calls.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

public class PausedState extends TaskState {

    /**
     * Counter rewritten by decryptString on each pass and fed into branchSeed; it never changes
     * the decoded text, because both routes it can select apply the same update.
     */
    private static int branchState = 0;
    /**
     * The parity of branchSeed + 65 chooses which of two equivalent routes decryptString takes for
     * each output byte.
     */
    private static int branchSeed = 1;
    /**
     * Step table read by decryptString: a call's id sets where its entries start, and each entry
     * adds to the previous output byte.
     */
    private static final byte[] encodedStrings = {113, 53, -2, 82, -13, 53, 21, -2, 14, -12, -68, 66, 18, -12, -68, 67, 20, -13,
            13, -82, 74, 6, -77, 84, 2, -18, 20, -14, -68, 78, -11, 3, 6, 2, 6, -8, -67, -6, 14, 19, -7, -23, 34, -18,
            20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -26, 35, -1, -2, -10, 10, -8, 0, 2, 0, -67, 74, 6, -77, 81,
            -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -54, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72,
            -1, 16, -83, 80, 0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 81, -14, 21, -1, -13, -68, 84,
            2, -18, 20, -14, -56, -11, 74, 11, -82, 74, -1, 8, 2, 4, -12, 0, -55, -11, 88, -14, -2, 10, -77, 70, 20,
            -18, -1, 19, 0, -10, 6, -6, -70, 66, 3, 18, -10, 7, 0, -51, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60,
            1, 1, 72, -1, 16, -83, 80, 0, -27, 20, 15, 3, -7, -11, 2, 11, -6, -68, 74, 6, -77, 81, -14, 21, -1, -13,
            -68, 84, 2, -18, 20, -14, -54, 70, 14, 1, -2, 4, -52, -13, 53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78,
            -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, 6, -82, 67, 20, -13, 13, -82, 73, -2, 14, -12, -67, -6, 14, 19, -7,
            -23, 34, -18, 20, -14, -7, -60, 81, -14, 21, -1, -13, -60, 2, -8, 74, 11, -82, 68, -1, 12, 1, -6, 0, -67,
            74, 6, -77, 81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -56, -11, 88, -13, 4, 1, -75, 84, -13, 10, -9,
            -67, 68, -1, 12, 1, -9, 0, 3, 9, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80,
            0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14,
            -56, -11, 74, 11, -82, 74, -1, 8, 2, 4, -12, 0, -55, -11, 88, -14, -2, 10, -77, 79, 2, 6, -83, 70, 20, -18,
            -1, 19, 0, -10, 6, -6, -70, 66, 14, 12, -88, 66, 3, 18, -10, 7, 0, -63, -13, 53, 21, -2, 14, -12, -68, 78,
            -11, 25, -88, 67, 4, -68, 67, 20, -13, 13, -82, 73, -2, 14, -12, -68, 74, 6, -77, 81, -3, 10, -13, 3, 6,
            -76, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -44, 35, 18, -10, 14,
            -16, -68, 74, 6, -77, 81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -68, 88, -14, -2, 10, -77, 70, 20,
            -18, -1, 19, 0, -10, 6, -6, -70, 84, 2, -18, 18, 3, -83, 66, 3, 18, -10, 7, 0, -63, -6, 14, 19, -7, -23, 34,
            -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -42, 31, 14, -10, 3, 8, 1, -6, 0, -67, 74, 6, -77, 81,
            -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -68, 66, 6, 15, -14, 14, -81, 70, 20, -18, -1, 19, 0, -14, -68,
            68, -1, 14, -10, 3, 8, -75, 66, 3, 18, -10, 7, 0, -65, -11, 72, 9, -78, 85, -4, -78, 69, 2, 8, -6, 16, -14,
            -68, 84, 2, -18, 20, -14, -54, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 81, -14, 21, -1, -13, -68,
            71, 13, -2, -1, -76, 81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -68, 85, -4, -78, 82, 5, -15, 17, -15,
            -68, 84, 2, -18, 20, -14, -56, -11, 66, 19, -82, 66, -64, 84, -10, 8, 4, 3, -16, 19, 0, -6, 14, 19, -7, -23,
            34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -42, 45, -1, 4, -3, -6, 16, -14, -68, 74, 6, -77,
            81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -56, -11, 74, 11, -82, 74, -1, 8, 2, 4, -12, 0, -53, -13,
            53, 21, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13,
            13, -82, 73, -2, 14, -12, -54, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0,
            -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -68,
            88, -14, -2, 10, -77, 70, 20, -18, -1, 19, 0, -10, 6, -6, -70, 66, 3, 18, -10, 7, 0, -51, -20, 79, -82, 70,
            14, 1, -2, 4, -52, -23, 79};
    /**
     * Base combined into the offsets and ids at each decryptString call site; changing it shifts
     * which part of encodedStrings each message is read from.
     */
    private static int keyBase = 32;

    public PausedState(DownloadTask task) {
        super(task);
    }

    @Override
    public CachedState getCachedState() {
        return CachedState.Paused;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * Pausing an already paused task makes no transition: it only logs a warning and notifies
     * onTaskPaused again, so a repeated pause is answered like a first one.
     */
    @Override
    public synchronized void pause() {
        ILogger logger = CoreManager.aLog();
        byte off = (byte) (keyBase | 0x1b);
        logger.w(decryptString(off, (byte) (off - 1), (short) (keyBase | 0xd2)));
        getListener().onTaskPaused(mDownloadTask);
    }

    @Override
    public synchronized void suspend() {
        // Suspending proceeds only when no other action is pending; the task then returns to
        // QueuedState before the listener hears of it.
        if (this.mOnGoingAction == TaskAction.NONE) {
            byte off = (byte) (keyBase | 0x1b);
            decryptString(off, (byte) (off - 1), (short) 587);
            gotoState(new QueuedState(this.mDownloadTask));
            getListener().onTaskSuspended(mDownloadTask);
        }
        else {
            // Another action is still pending, so this Suspend request is reported as failed
            // instead.
            actionFail(TaskAction.Suspend);
        }
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
    }

    @Override
    public synchronized void onActive() {
        // A pending Start is completed here: the current network status is stored on the task
        // before it enters DownloadingState, and then the listener learns the task started.
        if (this.mOnGoingAction == TaskAction.Start) {
            decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[210], (short) (keyBase | 0x18a));
            this.mDownloadTask.setNetworkStatus(CoreManager.aNetworkManager().getNetworkStatus());
            gotoState(new DownloadingState(this.mDownloadTask));
            getListener().onTaskStarted(this.mDownloadTask);
        }
        else {
            // Any other pending action, including NONE, is passed to actionFail.
            actionFail(this.mOnGoingAction);
        }
    }

    @Override
    public synchronized void onNotActive(PluginDownloaderErrorInfo errorInfo) {
        // An error was reported: the task fails
        if (errorInfo != null) {
            // The decoded text is used as a String.format pattern, with the pending action and the
            // error info as its two arguments.
            String msg = String.format(decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[449], (short) (keyBase | 0x2c3)),
                    this.mOnGoingAction, errorInfo);
            decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[449], (short) (keyBase | 0x2c3));
            // The formatted message describes a DOWNLOAD_INVALID_STATE error that keeps errorInfo
            // as its internal cause.
            getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE)
                    .setErrorDescription(msg).setInternalError(errorInfo).build());
        }
        else {
            // Without error info the pending action only chooses a log message: Pause or Suspend
            // and Start or Cancel share a prefix and the action name but differ in their tail, and
            // any other action gets a fixed message; no state change or listener call happens.
            switch (this.mOnGoingAction) {
                case Pause:
                case Suspend: {
                    ILogger logger = CoreManager.aLog();
                    String msg = decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[518], (short) encodedStrings[29]);
                    String action = String.valueOf(this.mOnGoingAction);
                    byte off = encodedStrings[55];
                    logger.w(msg + action + decryptString(off, (byte) (off | 0x73), (short) 201) + errorInfo
                            + decryptString(encodedStrings[8], encodedStrings[139], (short) encodedStrings[55]));
                    break;
                }
                case Start:
                case Cancel: {
                    ILogger logger = CoreManager.aLog();
                    String msg = decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[518], (short) encodedStrings[29]);
                    String action = String.valueOf(this.mOnGoingAction);
                    byte off = encodedStrings[55];
                    logger.w(msg + action + decryptString(off, (byte) (off | 0x73), (short) 201) + errorInfo
                            + decryptString(encodedStrings[8], (byte) (encodedStrings[575] + 1), (short) 207));
                    break;
                }
                default: {
                    ILogger logger = CoreManager.aLog();
                    byte off = (byte) (keyBase | 0x1b);
                    byte len = encodedStrings[55];
                    logger.w(decryptString(off, len, (short) (len | 0x131)));
                }
            }
        }
    }

    @Override
    public synchronized void onCancelled() {
        // Cancellation counts only while Cancel is pending: the task moves to DeletedState and
        // onTaskCancelled fires; otherwise the pending action goes to actionFail.
        if (this.mOnGoingAction == TaskAction.Cancel) {
            byte off = (byte) (keyBase | 0x1b);
            decryptString(off, (byte) (off >>> 1), (short) (keyBase | 0x1cf));
            gotoState(new DeletedState(this.mDownloadTask));
            getListener().onTaskCancelled(this.mDownloadTask);
        }
        else {
            actionFail(this.mOnGoingAction);
        }
    }

    @Override
    public synchronized void onComplete() {
        // Completion while paused is only logged as a warning, and the task keeps this state.
        CoreManager.aLog().w(decryptString((byte) (keyBase | 0x1b), (byte) keyBase, (short) 650));
    }

    /**
     * Unlike the other callbacks this is not synchronized; it only marks the task as internally
     * suspended and leaves the state unchanged.
     */
    @Override
    public void onSuspeneded() {
        decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[429], (short) (keyBase + 1));
        this.mDownloadTask.setInternallySuspended(true);
    }

    @Override
    public void onResumable() {
        decryptString((byte) (keyBase | 0x1b), (byte) -encodedStrings[22], (short) 157);
        // Clears the flag that onSuspeneded sets, again without a state change.
        this.mDownloadTask.setInternallySuspended(false);
    }

    // Decodes a string stored in encodedStrings
    private static String decryptString(int off, int len, short id) {
        // The first output byte is off + 32; every later byte is the previous one plus a table
        // step minus one.
        int value = off + 32;
        byte[] data = encodedStrings;
        // Steps are read from encodedStrings starting at id + 4, one entry for each byte after the
        // first, so a call reads length - 1 entries, and all of them must lie inside the table.
        int index = id + 4;
        // A larger len gives a shorter string. A len of 122 makes the first write go out of
        // bounds, and a larger len throws NegativeArraySizeException.
        int length = 122 - len;
        byte[] out = new byte[length];
        int pos;
        int saved = 0;
        int mode;
        if (data == null) {
            int counter = branchSeed + 97;
            branchState = counter % 128;
            switch (counter % 2 != 0 ? 81 : 20) {
                case 20:
                    pos = 0;
                    saved = index;
                    mode = 1;
                    break;
                default:
                    value = index + value - 1;
                    index++;
                    pos = 0;
                    mode = 0;
                    break;
            }
        } else {
            pos = 0;
            mode = 0;
        }
        // Each pass writes the current value, stops once length bytes exist, and otherwise reads
        // the next step.
        outer: while (true) {
            if (mode == 0) {
                out[pos] = (byte) value;
                pos++;
                if (pos == length) {
                    return new String(out, 0).intern();
                }
                // The two routes chosen below give the same result. The odd route adds step - 1
                // and moves index on by one. The even route saves index, uses step as index and
                // finishes in mode 1. For example, with value 100, step 5 and index 10, both
                // routes leave value 104 and index 11.
                byte step = data[index];
                int counter = branchSeed + 65;
                branchState = counter % 128;
                int branch = 0;
                int active;
                if (counter % 2 != 0) {
                    active = 0;
                } else {
                    branch = 1;
                    active = 1;
                }
                while (true) {
                    if (active != 0) {
                        switch (branch) {
                            case 0:
                                index++;
                                value = step + value - 1;
                                break;
                            case 1:
                                saved = index;
                                index = step;
                                mode = 1;
                                continue outer;
                            default:
                                active = 0;
                                continue;
                        }
                        break;
                    }
                    branch = 0;
                    active = 1;
                }
            } else {
                // This is the second half of the even route: index holds the step, so value gains
                // step - 1, and index resumes one past the saved position.
                saved++;
                value = index + value - 1;
                index = saved;
            }
            // branchSeed is refreshed from branchState after every byte; both outcomes reset mode
            // to 0, so the next pass always writes a byte.
            int next = branchState + 5;
            branchSeed = next % 128;
            if (next % 2 == 0) {
                mode = 0;
                continue;
            }
            mode = 0;
        }
    }
}
