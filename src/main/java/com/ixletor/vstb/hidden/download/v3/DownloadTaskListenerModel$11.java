package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/**
 * Wraps one notifier. It runs the notifier and, on a RuntimeException, reports a
 * DOWNLOAD_UNKNOWN_ERROR failure for the task instead of letting it escape.
 */
class DownloadTaskListenerModel$11 implements Runnable {

	private static int decodeSeed = 0;
	private static int decodeCounter = 1;
	private static final byte[] encodedData = {46, 120, 24, 71, -26, -7, -2, 8, 2, 69, -83, 6, 80, -68, -18, 20, 3, -17, 2, 16,
			70, -67, -16, 17, 70, -83, 6, 80, -35, -42, -7, 10, 3, -2, 15, -2, 17, -12, -17, 9, 76, -75, 4, -9, 0, 16,
			-8, 10, -12, 83, -68, -18, 22, -1, -10, -3, 12, -5, 2, 53, 27};
	private static int decodeKey = 124;

	final DownloadTaskListenerModel model;
	final Runnable runnable;
	final IDownloadTask task;

	DownloadTaskListenerModel$11(final DownloadTaskListenerModel model, final Runnable runnable, final IDownloadTask task) {
		this.model = model;
		this.runnable = runnable;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			this.runnable.run();
		} catch (final RuntimeException exception) {
			// One table byte supplies all three decode arguments.
			byte key = encodedData[44];
			byte keyCopy = key;
			// The description is the decoded prefix followed by the exception message, and a null
			// message appends the text "null". The exception itself is kept on the error.
			final VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decode(key, keyCopy, keyCopy).intern() + exception.getMessage()).setException(exception).build();
			// This goes through the model, so failure listeners are reached in a separate posted
			// run, not inline here.
			this.model.onTaskFailed(task, errorInfo);
		}
	}

	// Rebuilds a string from the encoded byte table.
	private static String decode(short offsetIndex, int lengthIndex, byte startIndex) {
		int length = 58 - lengthIndex * 3;
		byte[] source = encodedData;
		int position = 4 - startIndex * 4;
		int value = 70 - offsetIndex * 3;
		byte[] buffer = new byte[length];
		int lastIndex = length - 1;
		int index;
		int nextPosition = 0;
		byte[] result = null;
		int previous = 0;
		int mode;
		if (source == null) {
			index = 0;
			nextPosition = position;
			result = buffer;
			previous = lastIndex;
			mode = 0;
		} else {
			index = 0;
			mode = 1;
		}
		decoding: while (true) {
			if (mode == 0) {
				nextPosition++;
				value = -value + previous + 1;
				int counterNext = decodeSeed + 41;
				decodeCounter = counterNext % 128;
				int branch = 0;
				int branchReady;
				if (counterNext % 2 == 0) {
					branchReady = 0;
				} else {
					branch = 0;
					branchReady = 1;
				}
				while (true) {
					if (branchReady != 0) {
						switch (branch) {
							case 0:
								buffer = result;
								position = nextPosition;
								mode = 1;
								continue decoding;
							case 1:
								result[index] = (byte) value;
								if (index != lastIndex) {
									previous = value;
									break;
								}
								break decoding;
							default:
								branchReady = 0;
								continue;
						}
						break;
					}
					branch = 1;
					branchReady = 1;
				}
			} else {
				buffer[index] = (byte) value;
				if (index == lastIndex) {
					result = buffer;
					break;
				}
				nextPosition = position;
				result = buffer;
				previous = value;
			}
			index++;
			value = source[nextPosition];
			mode = 0;
		}
		return new String(result, 0);
	}
	
}
