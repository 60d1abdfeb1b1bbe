/*
 * Dispatches per-task download events to the DownloadTaskListener instances held by the
 * ListenerModel superclass. Each callback wraps its arguments in a static notifier Runnable that,
 * when run, loops over getListeners and calls the same method on each. Ten of the eleven callbacks
 * post that notifier inside a NotifierGuard, which catches a RuntimeException from any listener
 * and reports it back through this model's onTaskFailed. onTaskFailed posts its notifier
 * unwrapped, so the guard's report is not itself guarded again.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

import java.util.Iterator;

/**
 * The type parameter lets subclasses such as DownloadQueueListenerModel reuse these task callbacks
 * with a wider listener type; the notifiers still cast each listener only to DownloadTaskListener.
 */
public class DownloadTaskListenerModel<T extends DownloadTaskListener> extends ListenerModel<T> implements DownloadTaskListener {

	public DownloadTaskListenerModel() {
	}

	public DownloadTaskListenerModel(Postable postable, T... listeners) {
		super(postable, listeners);
	}

	@Override
	public void onTaskStarted(final IDownloadTask task) {
		// The notifier does the fan-out, and NotifierGuard runs it and turns a listener exception into a
		// task failure. The arguments are captured here at call time.
		Runnable notifier = new TaskStartedNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onTaskPaused(final IDownloadTask task) {
		Runnable notifier = new TaskPausedNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onTaskSuspended(final IDownloadTask task) {
		Runnable notifier = new TaskSuspendedNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onTaskCancelled(final IDownloadTask task) {
		Runnable notifier = new TaskCancelledNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onTaskFinished(final IDownloadTask task) {
		Runnable notifier = new TaskFinishedNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onProgressUpdated(final IDownloadTask task, final long totalBytesLoaded, final float fractionCompleted) {
		// The byte count and fraction are primitives copied into the notifier now, so later
		// progress calls do not alter what this notification delivers.
		Runnable notifier = new ProgressUpdatedNotifier(this, task, totalBytesLoaded, fractionCompleted);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onPartialContentAvailable(final IDownloadTask task) {
		Runnable notifier = new PartialContentAvailableNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onTaskDesiredStateChanged(final IDownloadTask task, final CachedState desiredState) {
		Runnable notifier = new DesiredStateChangedNotifier(this, task, desiredState);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onLicenseRequestStarted(final IDownloadTask task) {
		Runnable notifier = new LicenseRequestStartedNotifier(this, task);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onLicenseRequestCompleted(final IDownloadTask task, final LicenseState state) {
		Runnable notifier = new LicenseRequestCompletedNotifier(this, task, state);
		post(new NotifierGuard(this, notifier, task));
	}

	@Override
	public void onTaskFailed(final IDownloadTask task, final VSTBErrorInfo errorInfo) {
		// Posted without NotifierGuard: a listener that throws here propagates out of run, and
		// NotifierGuard's own call into this method cannot lead to another guarded failure report.
		post(new TaskFailedNotifier(this, task, errorInfo));
	}

	/**
	 * Fan-out for onTaskStarted. It only runs inside NotifierGuard, so a throwing listener ends the loop and a
	 * failure is reported.
	 */
	static class TaskStartedNotifier implements Runnable {

		/**
		 * Notifiers keep the raw model type, so getListeners is iterated as untyped objects and
		 * each is cast to DownloadTaskListener.
		 */
		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		TaskStartedNotifier(final DownloadTaskListenerModel model, IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskStarted(task);
			}
		}
	}

	/**
	 * Fan-out for onTaskPaused. It only runs inside NotifierGuard, so a throwing listener ends the loop and a
	 * failure is reported.
	 */
	static class TaskPausedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		TaskPausedNotifier(final DownloadTaskListenerModel model, IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskPaused(task);
			}
		}
	}

	/**
	 * Fan-out for onTaskSuspended. It only runs inside NotifierGuard, so a throwing listener ends the loop and a
	 * failure is reported.
	 */
	static class TaskSuspendedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		TaskSuspendedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskSuspended(task);
			}
		}
	}

	/**
	 * Fan-out for onTaskCancelled. It only runs inside NotifierGuard, so a throwing listener ends the loop and a
	 * failure is reported.
	 */
	static class TaskCancelledNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		TaskCancelledNotifier(final DownloadTaskListenerModel model, final IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskCancelled(task);
			}
		}
	}

	/**
	 * Fan-out for onTaskFinished. It only runs inside NotifierGuard, so a throwing listener ends the loop and a
	 * failure is reported.
	 */
	static class TaskFinishedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		TaskFinishedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskFinished(task);
			}
		}
	}

	/**
	 * Fan-out for onProgressUpdated, run inside NotifierGuard; bytes and fraction are passed
	 * through exactly as received, with no range check.
	 */
	static class ProgressUpdatedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;
		final long bytes;
		final float fraction;

		ProgressUpdatedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task, final long bytes, final float fraction) {
			this.model = model;
			this.task = task;
			this.bytes = bytes;
			this.fraction = fraction;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onProgressUpdated(task, bytes, fraction);
			}
		}
	}

	/**
	 * Fan-out for onPartialContentAvailable. It only runs inside NotifierGuard, so a throwing listener ends the
	 * loop and a failure is reported.
	 */
	static class PartialContentAvailableNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		PartialContentAvailableNotifier(final DownloadTaskListenerModel model, final IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onPartialContentAvailable(task);
			}
		}
	}

	/**
	 * Fan-out for onTaskDesiredStateChanged, run inside NotifierGuard; the CachedState is held as
	 * given, so a null state reaches listeners unchanged.
	 */
	static class DesiredStateChangedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;
		final CachedState state;

		DesiredStateChangedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task, final CachedState state) {
			this.model = model;
			this.task = task;
			this.state = state;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskDesiredStateChanged(task, state);
			}
		}
	}

	/**
	 * Fan-out for onLicenseRequestStarted. It only runs inside NotifierGuard, so a throwing listener ends the
	 * loop and a failure is reported.
	 */
	static class LicenseRequestStartedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;

		LicenseRequestStartedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task) {
			this.model = model;
			this.task = task;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onLicenseRequestStarted(task);
			}
		}
	}

	/**
	 * Fan-out for onLicenseRequestCompleted, run inside NotifierGuard, carrying the LicenseState
	 * the caller supplied.
	 */
	static class LicenseRequestCompletedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;
		final LicenseState state;

		LicenseRequestCompletedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task, final LicenseState state) {
			this.model = model;
			this.task = task;
			this.state = state;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onLicenseRequestCompleted(task, state);
			}
		}
	}

	/**
	 * Wraps one notifier so that a RuntimeException thrown by any listener during fan-out becomes
	 * an onTaskFailed report for the same task instead of escaping run. Throwables that are not
	 * RuntimeException still propagate, and listeners after the throwing one are not called for
	 * that event.
	 */
	static class NotifierGuard implements Runnable {

		/**
		 * Static state used only by decode; decodeCounter is overwritten on each pass through mode
		 * 0 and is shared across all guard instances.
		 */
		private static int decodeSeed = 0;
		private static int decodeCounter = 1;
		/**
		 * Table that decode reads from; entry 44 also supplies all three arguments of the decode
		 * call in run.
		 */
		private static final byte[] encodedData = {46, 120, 24, 71, -26, -7, -2, 8, 2, 69, -83, 6, 80, -68, -18, 20, 3, -17, 2, 16,
				70, -67, -16, 17, 70, -83, 6, 80, -35, -42, -7, 10, 3, -2, 15, -2, 17, -12, -17, 9, 76, -75, 4, -9, 0, 16,
				-8, 10, -12, 83, -68, -18, 22, -1, -10, -3, 12, -5, 2, 53, 27};
		private static int decodeKey = 124;

		final DownloadTaskListenerModel model;
		final Runnable runnable;
		final IDownloadTask task;

		/**
		 * The task is stored separately from the notifier so the guard can name it in onTaskFailed
		 * without knowing the notifier's type.
		 */
		NotifierGuard(final DownloadTaskListenerModel model, final Runnable runnable, final IDownloadTask task) {
			this.model = model;
			this.runnable = runnable;
			this.task = task;
		}

		@Override
		public void run() {
			try {
				this.runnable.run();
			} catch (final RuntimeException exception) {
				// The same table byte is passed as offsetIndex, lengthIndex and startIndex,
				// widened to short and int for the first two.
				byte key = encodedData[44];
				byte keyCopy = key;
				// Builds a DOWNLOAD_UNKNOWN_ERROR whose description is the decoded prefix followed
				// by the exception message (a null message is appended as the text null), keeping
				// the exception itself attached.
				final VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decode(key, keyCopy, keyCopy).intern() + exception.getMessage()).setException(exception).build();
				// Reported through the model, so the failure is posted like any other onTaskFailed
				// rather than delivered inline; the remaining listeners for the original event are
				// skipped.
				this.model.onTaskFailed(task, errorInfo);
			}
		}

		// Rebuilds a string from the encoded byte table.
		private static String decode(short offsetIndex, int lengthIndex, byte startIndex) {
			// All three parameters scale linearly into the working values: output length is 58
			// minus three times lengthIndex, the table read starts at 4 minus four times
			// startIndex, and the first output byte is 70 minus three times offsetIndex.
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
			// Each pass stores the current value at index; after the first byte, value becomes the
			// previous output byte minus the next table byte plus one, reading the table forward
			// from position. The loop ends once index reaches lastIndex.
			decoding: while (true) {
				if (mode == 0) {
					nextPosition++;
					value = -value + previous + 1;
					int counterNext = decodeSeed + 41;
					decodeCounter = counterNext % 128;
					int branch = 0;
					int branchReady;
					// Whichever way this parity test goes, the value is stored at index before the
					// loop advances: case 1 writes it directly, while case 0 switches to mode 1,
					// which writes it.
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
				// A start position plus output length that runs past the table end throws
				// ArrayIndexOutOfBoundsException here.
				value = source[nextPosition];
				mode = 0;
			}
			// This String constructor takes each byte as the low eight bits of a char with a zero
			// high byte, so no charset is involved.
			return new String(result, 0);
		}

	}

	/**
	 * Carries the VSTBErrorInfo built either by the caller or by NotifierGuard; each listener
	 * receives the same instance.
	 */
	static class TaskFailedNotifier implements Runnable {

		final DownloadTaskListenerModel model;
		final IDownloadTask task;
		final VSTBErrorInfo info;

		TaskFailedNotifier(final DownloadTaskListenerModel model, final IDownloadTask task, final VSTBErrorInfo info) {
			this.model = model;
			this.task = task;
			this.info = info;
		}

		@Override
		public void run() {
			final Iterator itr = this.model.getListeners().iterator();
			while (itr.hasNext()) {
				final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
				listener.onTaskFailed(this.task, this.info);
			}
		}
	}
}
