/*
 * Handles a download task while it waits in the queue, turning requests (start, pause, suspend,
 * cancel) and downloader callbacks (active, not active, complete, cancelled, suspended, resumable)
 * into moves to the next TaskState and calls on the task's listener. Pause and cancel check the
 * inherited mOnGoingAction: with no action running they act at once, otherwise pause fails through
 * actionFail and cancel is remembered in cancelRequested. Callbacks then settle the running
 * action: onActive moves to DownloadingState for a start, onNotActive to FailedState, onCancelled
 * to DeletedState and onComplete to DownloadedState. Log and description texts are rebuilt by
 * decodeString from a static byte table.
 */
package com.ixletor.vstb.hidden.download.v3.core.state;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;

public class QueuedState extends TaskState {
	/**
	 * Set when cancel arrives while another action is running; onActive is its only reader, and it
	 * forwards the cancel to the new DownloadingState once a start succeeds.
	 */
	private boolean cancelRequested;

	public QueuedState(DownloadTask task) {
		super(task);
		cancelRequested = false;
	}

	@Override
	public CachedState getCachedState() {
		return CachedState.Queued;
	}

	@Override
	public synchronized void start() {
		// The start request goes to TaskState unchanged; onActive and onNotActive then settle it
		// while mOnGoingAction is Start.
		super.start();
	}

	@Override
	public synchronized void pause() {
		// Pause is accepted only when no action is running; the download task itself gets no call
		// here, only the state and the listener change.
		if (mOnGoingAction == TaskAction.NONE) {
		    decodeString((byte) (keyBase - 3), encodedStrings[22], (short) (encodedStrings[22] | 0x3ce));
			gotoState(new PausedState(mDownloadTask));
			getListener().onTaskPaused(mDownloadTask);
		} else {
			// Any running action, a start included, makes the pause fail through actionFail with
			// Pause as the failed action.
			actionFail(TaskAction.Pause);
		}
	}

	@Override
	public synchronized void suspend() {
	    // Suspend is not checked against mOnGoingAction and does not change state; it only logs a
	    // warning and reports the suspension to the listener.
	    CoreManager.aLog().w(decodeString((byte) (encodedStrings[596] + 1), encodedStrings[22], (short) (encodedStrings[22] | 0x384)));
		getListener().onTaskSuspended(mDownloadTask);
	}

	@Override
	public synchronized void cancel() {
		if (mOnGoingAction == TaskAction.NONE) {
		    decodeString((byte) (encodedStrings[48] + 1), encodedStrings[22], (short) (encodedStrings[22] | 0x4cb));
		    (new Object[1])[0] = this;
		    // Recording Cancel before calling internal_cancel lets onCancelled, which accepts only
		    // a running Cancel, complete the move to DeletedState.
		    mOnGoingAction = TaskAction.Cancel;
			// System.nanoTime is monotonic, so this value is only meaningful against later
			// nanoTime readings, as an elapsed time, not as a clock time.
			mActionTriggerTime = System.nanoTime();
			mDownloadTask.internal_cancel();
		} else if (mOnGoingAction == TaskAction.Cancel) {
			// A repeated cancel while one is in flight reports cancellation to the listener at
			// once without changing state; the move to DeletedState still waits for onCancelled,
			// which reports it again.
			decodeString((byte) (keyBase & 0xe7), encodedStrings[22], (short) -encodedStrings[128]);
			(new Object[1])[0] = this;
	        getListener().onTaskCancelled(mDownloadTask);
		} else {
			// Another action is still running; the cancel is applied once it completes
			cancelRequested = true;
		}
	}

	@Override
	public synchronized void onActive() {
	    // Only a running Start makes this callback valid; any other running action, NONE included,
	    // goes to actionFail.
	    if (mOnGoingAction == TaskAction.Start) {
	        int toggled = decodeToggle + 93;
	        decodeCounter = toggled % 128;
	        if (toggled % 2 != 0) {}
	        decodeString((byte) -encodedStrings[69], encodedStrings[22], (short) (encodedStrings[22] | 0x1f6));
	        // The network status is copied onto the task before the state change, so
	        // DownloadingState begins with it already set.
	        mDownloadTask.setNetworkStatus(CoreManager.aNetworkManager().getNetworkStatus());
	        
	        TaskState downloadingState = new DownloadingState(mDownloadTask);
            
            // The new state is installed and the listener told of the start before any pending
            // cancel is sent, so listeners see the start first and the cancel after it.
            gotoState(downloadingState);
            getListener().onTaskStarted(mDownloadTask);
            
            if (cancelRequested) {
                decodeString(encodedStrings[93], encodedStrings[22], (short) (encodedStrings[22] | 0x2c6));
                // The pending cancel goes to the new state, so DownloadingState's own rules decide
                // how it is carried out, not this class's checks.
                downloadingState.cancel();
            }
	    } else {
	        actionFail(mOnGoingAction);
	    }
	}

	@Override
	public synchronized void onNotActive(PluginDownloaderErrorInfo error) {
	    // A non-null error ends the task only when the running action is Start; for any other
	    // action the method builds the description and returns with no state change.
	    if (error != null) {
	        // The decoded text is used as a format pattern, with the running action and then the
	        // error as its arguments.
	        String errorDescription = String.format(decodeString((byte) (encodedStrings[93] - 1), encodedStrings[22], (short) encodedStrings[18]), mOnGoingAction, error);
	        if (mOnGoingAction == TaskAction.Start) {
	            gotoState(new FailedState(mDownloadTask));
	            // The plugin error is kept as the internal cause under the generic
	            // DOWNLOAD_UNKNOWN_ERROR code.
	            getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR) //
	                                                        .setInternalError(error) //
	                                                        .setErrorDescription(errorDescription) //
	                                                        .build());
	        }
	        return;
	    }
	    
	    // With no error given, only a running Start is treated as a failure; the other cases just
	    // log.
	    switch (mOnGoingAction) {
            case Start:
                String errorDescription = decodeString(encodedStrings[67], encodedStrings[22], (short) (encodedStrings[22] | 0x10d));
                CoreManager.aLog().w(errorDescription);

                // With no plugin error to pass on, one is built with
                // PLUGIN_DOWNLOADER_UNKNOWN_ERROR so the VSTB error still carries an internal
                // cause.
                PluginDownloaderErrorInfo pluginError = new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR) //
                                                            .setErrorDescription(decodeString((byte) -encodedStrings[324], encodedStrings[15], 160)) //
                                                            .build();
                
                gotoState(new FailedState(mDownloadTask));
                // DOWNLOAD_INVALID_STATE is used here, unlike the unknown error above, so
                // listeners can tell the null-error failure from the one with an error.
                getListener().onTaskFailed(mDownloadTask, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE) //
                                                            .setInternalError(pluginError) //
                                                            .setErrorDescription(errorDescription) //
                                                            .build());
                break;

			// Pause, suspend and cancel leave the state unchanged; pause and suspend log at error
			// level, cancel at warning level.
			case Pause:
			    CoreManager.aLog().e(decodeString(encodedStrings[25], encodedStrings[22], (short) (encodedStrings[22] | 0x312)));
				break;

			case Suspend:
			    CoreManager.aLog().e(decodeString(encodedStrings[77], encodedStrings[22], (short) (encodedStrings[22] | 0x457)));
				break;

			case Cancel:
			    CoreManager.aLog().w(decodeString(encodedStrings[37], encodedStrings[22], (short) (encodedStrings[22] | 0x4ea)));
				break;

			// Covers NONE and any action value not listed above.
			default:
			    CoreManager.aLog().w(decodeString(encodedStrings[22], encodedStrings[22], (short) (encodedStrings[22] | 0x17e)));
				break;
		}
	}

	@Override
	public synchronized void onComplete() {
		// Completion is accepted whatever action is running: mOnGoingAction is not checked and a
		// pending cancelRequested is not acted on.
		CoreManager.aLog().w(decodeString(encodedStrings[362], encodedStrings[22], (short) (encodedStrings[22] | 0x23b)));
		gotoState(new DownloadedState(mDownloadTask));
		getListener().onTaskFinished(mDownloadTask);
	}

	@Override
	public synchronized void onCancelled() {
		// Only a cancel begun by cancel() completes here; a cancellation reported during any other
		// action goes to actionFail with that action.
		if (mOnGoingAction == TaskAction.Cancel) {
            decodeString((byte) (encodedStrings[596] + 1), encodedStrings[22], (short) (encodedStrings[22] | 0x40d));
			gotoState(new DeletedState(mDownloadTask));
	        getListener().onTaskCancelled(mDownloadTask);
		} else {
			actionFail(mOnGoingAction);
		}
	}

	@Override
	public void onSuspeneded() {
	    decodeString((byte) -encodedStrings[157], encodedStrings[22], (short) (encodedStrings[22] | 0xe0));
	    mDownloadTask.setInternallySuspended(true);
	}

	@Override
	public void onResumable() {
	    decodeString((byte) -encodedStrings[128], encodedStrings[22], (short) (encodedStrings[22] | 0x29a));
	    // Clears the flag that onSuspeneded sets, again with no state change or listener call.
	    mDownloadTask.setInternallySuspended(false);
	}

    // Encoded string table read by decodeString
    private final static byte[] encodedStrings = {12, -52, 21, 66, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16,
            -83, 80, 0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18,
            20, -14, -68, 88, -14, -2, 10, -77, 70, 20, -18, -1, 19, 0, -10, 6, -6, -70, 66, 3, 18, -10, 7, 0, -51, -20,
            79, -82, 70, 14, 1, -2, 4, -52, -23, 79, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 37, 44, 9, -8, -1,
            4, -13, 4, -67, 53, 14, 19, -7, -74, 34, 44, 7, -12, -3, 4, 22, -88, 68, -1, 14, -10, 3, 8, -2, 6, -6, -70,
            71, 13, -2, -1, -76, 84, 2, -18, 20, -14, -68, 6, 79, -82, 14, -12, 74, -1, 8, 2, 4, -12, -68, 66, 4, 1, 6,
            12, -10, 7, 0, -12, 12, -75, 83, -12, 13, 5, -15, 15, 2, 32, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 14,
            -12, 85, -1, 8, -15, 6, -6, -70, 85, -4, -78, 72, 9, -78, 85, -4, -78, 34, 35, 18, -10, 14, -16, -68, 84, 2,
            -18, 20, -14, -68, 69, 6, 10, -12, -1, 18, -7, 14, -88, 14, -12, 79, 2, 6, -83, 66, 12, 1, 4, 9, -17, 0, -6,
            14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -26, 35, -1, -2, -10, 10, -8, 0,
            2, 0, -67, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -54, -6, 14, 19, -7, -23, 34, -18, 20,
            -14, -7, -60, 1, 1, 80, 0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 11, -82, 74, -1, 8, 2, 4, -12, 0,
            -67, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -56, -11, 88, -14, -2, 10, -77, 70, 20, -18,
            -1, 19, 0, -10, 6, -6, -70, 84, 2, -18, 18, 3, -83, 66, 3, 18, -10, 7, 0, -77, 85, -11, -2, 14, -12, -68,
            78, -11, 25, -88, 67, 4, -68, 67, 20, -13, 13, -82, 73, -2, 14, -12, -68, 74, 6, -77, 81, -3, 10, -13, 3, 6,
            -76, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -31, 34, 6, -50, 35, 18,
            -10, 14, -16, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -68, 88, -14, -2, 10, -77, 79,
            2, 6, -83, 70, 20, -18, -1, 19, 0, -10, 6, -6, -70, 66, 14, 12, -88, 66, 3, 18, -10, 7, 0, -65, -11, 74, 11,
            -82, 74, -1, 8, 2, 4, -12, 0, -53, -13, 53, 21, -2, 14, -12, -68, 78, -11, 25, -88, 67, 4, -68, 67, 20, -13,
            13, -82, 73, -2, 14, -12, -68, 74, 6, -77, 81, -3, 10, -13, 3, 6, -76, -6, 14, 19, -7, -23, 34, -18, 20,
            -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -44, 35, 18, -10, 14, -16, -68, 74, 6, -77, 82, 5, -15, 17, -15,
            -68, 84, 2, -18, 20, -14, -56, -11, 66, 6, 15, -14, 14, -81, 70, 20, -18, -1, 19, 0, -14, -68, 84, 2, -18,
            18, 3, -83, 66, 3, 18, -10, 7, 0, -63, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16,
            -83, 80, 0, -42, 45, -1, 4, -3, -6, 16, -14, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14,
            -54, -13, 40, 41, -78, 85, -4, -78, 37, 44, 9, -8, -1, 4, -13, 4, 2, 0, -16, 34, -18, 20, -14, -56, -11, 85,
            -11, -2, -68, 81, -3, 10, -13, 3, 6, -77, 78, -11, 25, -88, 68, 13, 0, 7, -18, 9, 6, -77, 67, 20, -13, 13,
            -81, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -27, 20, 15, 3, -7, -11,
            2, 11, -6, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -54, -6, 14, 19, -7, -23, 34,
            -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -44, 35, 18, -10, 14, -16, -68, 74, 6, -77, 82, 5, -15,
            17, -15, -68, 84, 2, -18, 20, -14, -56, -11, 67, 20, 0, -83, 68, 13, 0, 7, -18, 9, 6, -77, 81, -10, 10, -9,
            6, 6, -6, -70, 68, -1, 14, -10, 3, 8, -75, 66, 3, 18, -10, 7, 0, -63, -6, 14, 19, -7, -23, 34, -18, 20, -14,
            -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 82, 5, -15,
            17, -15, -68, 84, 2, -18, 20, -14, -56, -11, 88, -14, -2, 10, -77, 70, 20, -18, -1, 19, 0, -10, 6, -6, -70,
            81, -14, 21, -1, -13, -68, 66, 3, 18, -10, 7, 0, -65, -11, 85, -11, -2, 14, -12, -68, 78, -11, 25, -88, 67,
            4, -68, 67, 20, -13, 13, -82, 73, -2, 14, -12, -68, 74, 6, -77, 84, 2, -18, 20, -14, -68, 78, -11, 3, 6, 2,
            6, -8, -67, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 84, 3, -1, -2, -10, 10, -9, -59, 2, -8, 74, 11,
            -82, 74, -1, 8, 2, 4, -12, 0, -67, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -56, -11, 84,
            -13, 10, -9, -67, 68, -1, 12, 1, -9, 0, 3, 9, -74, 74, 5, 1, -7, 0, 6, -7, 20, -14, 8, 14, -74, -6, 14, 19,
            -7, -23, 34, -18, 20, -14, -7, -60, 81, -14, 21, -1, -13, -68, 71, 13, -2, -1, -76, 82, 5, -15, 17, -15,
            -68, 84, 2, -18, 20, -14, -68, 85, -4, -78, 81, -14, 21, -1, -13, -68, 84, 2, -18, 20, -14, -56, -11, 66,
            19, -82, 66, -64, 84, -10, 8, 4, 3, -16, 19, 0, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72,
            -1, 16, -83, 80, 0, -42, 31, 14, -10, 3, 8, 1, -6, 0, -67, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18,
            20, -14, -68, 88, -14, -2, 10, -77, 70, 20, -18, -1, 19, 0, -10, 6, -6, -70, 68, -1, 14, -10, 3, 8, -75, 66,
            3, 18, -10, 7, 0, -63, -13, -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0,
            -31, 34, 6, -50, 35, 18, -10, 14, -16, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -56,
            -11, 88, -14, -2, 10, -77, 70, 20, -18, -1, 19, 0, -10, 6, -6, -70, 84, 3, -1, -2, -10, 10, -9, -67, 66, 3,
            18, -10, 7, 0, -65, -11, 85, -11, -2, 14, -12, -68, 78, -11, 25, -88, 67, 4, -68, 67, 20, -13, 13, -82, 73,
            -2, 14, -12, -68, 74, 6, -77, 84, 2, -18, 20, -14, -68, 78, -11, 3, 6, 2, 6, -8, -67, -6, 14, 19, -7, -23,
            34, -18, 20, -14, -7, -60, 68, -1, 14, -10, 3, 8, -75, 71, 13, -2, -1, -76, 84, 2, -18, 20, -14, -68, 6, 79,
            -6, 14, 19, -7, -23, 34, -18, 20, -14, -7, -60, 1, 1, 72, -1, 16, -83, 80, 0, -31, 34, 6, -50, 35, 18, -10,
            14, -16, -68, 74, 6, -77, 82, 5, -15, 17, -15, -68, 84, 2, -18, 20, -14, -56, -11, 88, -14, -2, 10, -77, 70,
            20, -18, -1, 19, 0, -10, 6, -6, -70, 68, -1, 14, -10, 3, 8, -75, 66, 3, 18, -10, 7, 0, -65, -11, 85, -11,
            -2, 14, -12, -68, 78, -11, 25, -88, 67, 4, -68, 67, 20, -13, 13, -82, 73, -2, 14, -12, -68, 74, 6, -77, 84,
            2, -18, 20, -14, -68, 78, -11, 3, 6, 2, 6, -8, -67};
    /**
     * Static and shared by every instance; pause and cancel derive decodeString's key argument
     * from it.
     */
    private static int keyBase = 60;
    /**
     * decodeCounter and decodeToggle stay in 0..127 through their modulo 128 updates; their parity
     * picks a route inside decodeString, but each route stores the same character, so decoded text
     * does not depend on them.
     */
    private static int decodeCounter = 0;
    
    private static int decodeToggle = 1;

    // Each character is the running sum of the table bytes starting at the given offset
    private static String decodeString(int keyOffset, short accessOffset, int offset) {
        // encodedIndex is incremented before every read, so table bytes are taken from offset + 5
        // onward, one for each character after the first.
        int encodedIndex = offset + 4;
        // The first character is not read from the table: it is 91 minus twelve times
        // accessOffset, for example 91 when accessOffset is 0 and 79 when it is 1.
        int arrayStart = 91 - accessOffset * 12;
        byte[] byteValues = encodedStrings;
        // Output length is 121 - keyOffset, for example 21 characters for keyOffset 100; keyOffset
        // must stay below 121, as 121 gives an empty array that the first store overruns and
        // larger values a negative size.
        int arraySize = 121 - keyOffset;
        byte[] decodedBytes = new byte[arraySize];
        int arrayIndex = arraySize - 1;
        int currentValue = 0;
        int position;
        int previousValue = 0;
        int delta = 0;
        int stepPending;
        if (byteValues == null) {
            int localInt = decodeCounter + 1;
            decodeToggle = localInt % 128;
            switch (localInt % 2 == 0 ? 1 : 0) {
                case 0:
                    delta = arrayIndex;
                    previousValue = encodedIndex;
                    position = 0;
                    stepPending = 1;
                    break;
                default:
                    currentValue = encodedIndex + arrayIndex - 1;
                    position = 0;
                    stepPending = 0;
                    break;
            }
        } else {
            currentValue = arrayStart;
            position = 0;
            stepPending = 0;
        }
        decodeLoop: while (true) {
            advance: {
                if (stepPending != 0) {
                    // Each later character is the previous one plus the table byte minus one; from
                    // 91 with a byte of 5 the next is 95, and a byte of 1 repeats the character.
                    currentValue = delta + previousValue - 1;
                    // An odd decodeToggle + 91 writes the character directly in case 0; an even
                    // one clears stepPending and loops back so the else branch writes it, storing
                    // the same currentValue.
                    int localInt = decodeToggle + 91;
                    decodeCounter = localInt % 128;
                    int branch = 0;
                    int active;
                    if (localInt % 2 != 0) {
                        active = 0;
                    } else {
                        branch = 1;
                        active = 1;
                    }
                    while (true) {
                        if (active != 0) {
                            switch (branch) {
                                case 0:
                                    decodedBytes[position] = (byte) currentValue;
                                    if (position == arrayIndex) {
                                        break;
                                    }
                                    break advance;
                                case 1:
                                    stepPending = 0;
                                    continue decodeLoop;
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
                    // Values outside -128..127 wrap when narrowed to a byte; the final String maps
                    // each byte b to the char with code b & 0xFF.
                    decodedBytes[position] = (byte) currentValue;
                    if (position != arrayIndex) {
                        break advance;
                    }
                }
                // The String constructor with high byte 0 makes one char per byte in 0..255;
                // intern returns the pooled instance, so equal decoded texts share one object.
                return new String(decodedBytes, 0).intern();
            }
            position++;
            encodedIndex++;
            // Only the byte for the next character is read, so the table needs at least arraySize
            // - 1 bytes from offset + 5 on.
            byte nextByte = byteValues[encodedIndex];
            previousValue = currentValue;
            delta = nextByte;
            // Keeping the current value and the byte, then setting stepPending, hands both to the
            // next pass, which derives the next character from them.
            stepPending = 1;
        }
    }
}
