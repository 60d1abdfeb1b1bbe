/*
 * Passes each download-task event on to the owning queue's listener model. It holds the queue only
 * through a weak reference, so a listener attached to a task does not keep the queue reachable.
 * Every callback first resolves that reference; if the queue has already been collected, it logs a
 * warning through CoreManager instead. Pause, finish, suspend, cancel and non-Queued start events
 * also make the queue re-evaluate with QueueUpdateVerification. Desired-state, failure, progress,
 * partial-content and license events are only forwarded. Finished tasks leave queuedTasks, and
 * Deleted cancelled tasks leave completedTasks, before that re-evaluation is requested.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

import java.lang.ref.WeakReference;

final class DownloadQueue$DownloadTaskListenerImpl implements DownloadTaskListener {
	/**
	 * Source table for decodeString, which reads it sequentially from a start index computed from
	 * its arguments.
	 */
	private static final byte[] encodedStrings = {46, 120, 24, 71, -41, 11, -9, -3, -4, 10, -5, 7, 71, -82, 13, -1, 1, -13, 13, -9,
			11, -2, 69, -73, -10, 83, -78, -7, 9, 0, -2, 2, 3, 11, -9, 10, -1, 1, 68, -78, -1, -5, 84, -73, -5, 78, -49,
			-36, 16, -16, 16, 1, 68, -83, -1, 19, -19, 15, 57, 12, -82, 13, 56, -56, -17, 21, -11, -9, 20, -19, 15, 69,
			-81, -4, 16, -16, 16, 55, -2, 2, 3, 11, -9, 10, -1, 1, 68, -73, -5, 78, -49, -36, 16, -16, 16, 1, 68, -83,
			-1, 19, -19, 15, 57, 12, -73, 2, -7, -1, -3, 13, 69, -81, -4, 16, -16, 16, 69, -82, 13, 56, -56, -17, 21,
			-11, -9, 20, -19, 11, -6, 1, 64, 1, 26, -13, -18, 8, 40, -30, -13, 11, -2, -7, 0, 7, 1, 68, -84, 19, -18, 8,
			46};
	private static int decodeSeed = 51;
	/**
	 * decodeIndex and decodeStep are rewritten in the null-queue branches as the other one plus a
	 * constant, modulo 128, so each stays in 0..127; decodeSeed only feeds the key in
	 * onTaskCancelled.
	 */
	private static int decodeIndex = 0;
	private static int decodeStep = 1;
	/**
	 * Weak so the queue can be collected while tasks still hold this listener; every callback must
	 * handle get() returning null.
	 */
	private final WeakReference<DownloadQueue> queueRef;

	 /**
	  * The byte argument is ignored; DownloadQueue.enqueueDownloadTask creates one instance per
	  * enqueued task through this constructor, passing 0.
	  */
	 DownloadQueue$DownloadTaskListenerImpl(DownloadQueue queue, byte ignored){
		this(queue);
	}

	private DownloadQueue$DownloadTaskListenerImpl(DownloadQueue queue) {
		this.queueRef = new WeakReference<DownloadQueue>(queue);
	}

	@Override
	public final void onTaskDesiredStateChanged(IDownloadTask task, CachedState desiredState) {
		// Copying the referent into a local keeps the queue strongly reachable for the rest of the
		// callback, so it cannot vanish between the null test and its use.
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 1 : 0) {
		case 0: 
			queue.listenerModel.onTaskDesiredStateChanged(task, desiredState);
			break;
		
		default:
			int i = decodeStep + 69;
			decodeIndex = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onTaskStarted(IDownloadTask task) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 36 : 55) {
		case 55:
			queue.listenerModel.onTaskStarted(task);
			// A task that reports start while its cache item is still Queued triggers no
			// re-evaluation; any other state makes the queue run its TaskEvaluator again against
			// the new situation.
			switch (task.getCacheItem().getState() != CachedState.Queued ? 1 : 0) {
			case 0:  
				byte key = encodedStrings[29];
				decodeString((byte) 74, key, (byte) (key | 33)).intern();
				break;
			
			default:
				byte indexKey = encodedStrings[132];
				byte valueKey = encodedStrings[29];
				decodeString(indexKey, valueKey, (byte) (valueKey | 28)).intern();
				queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
			}
			break;
		
		default:
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onTaskPaused(IDownloadTask task) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 58 : 26) {
		case 26:
			queue.listenerModel.onTaskPaused(task);
			queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
			break;
			
		default:
			int i = decodeStep + 121;
			decodeIndex = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onTaskFinished(IDownloadTask task) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 0 : 1) {
		case 1: 
			queue.listenerModel.onTaskFinished(task);
			// The cast relies on this listener being attached only to DownloadTask instances,
			// which enqueueDownloadTask guarantees. Removing the task before the re-evaluation
			// keeps it out of the evaluator's snapshot of queuedTasks.
			DownloadTask t = (DownloadTask) task;
			queue.queuedTasks.remove(t);
			t.cleanup();
			queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
			break;
			
		default:
			int i = decodeStep + 45;
			decodeIndex = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onTaskCancelled(IDownloadTask task) {
		new StringBuilder().append(decodeString((byte) (decodeSeed | 76), (byte) encodedStrings[31], (byte) encodedStrings[29]).intern()).append(task);
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 1 : 0) {
		case 0: 
			DownloadTask t = (DownloadTask) task;
			// Only a task that has reached Deleted is dropped from completedTasks and cleaned up;
			// until then it still counts as a pending cancellation in the queue's stop check.
			if (((DownloadTask) task).getCachedState() == CachedState.Deleted) {
				int i = decodeIndex + 43;
				decodeStep = i % 128;
				// During a cancel-all, the callback that empties completedTasks clears the flag
				// and fires onAllTasksCancelled once, with the user id that cancelAllDownloadTasks
				// set on the task. For example, with three tasks cancelled, only the third
				// callback fires it, and it fires before that task's own onTaskCancelled.
				if (queue.cancellingAll) {
					queue.completedTasks.remove(t);
					t.cleanup();
					if (queue.completedTasks.isEmpty()) {
						queue.cancellingAll = false;
						queue.listenerModel.onAllTasksCancelled(task.getUserId());
					}
					queue.listenerModel.onTaskCancelled(task);
					queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
				} else {
					queue.completedTasks.remove(t);
					t.cleanup();
					queue.listenerModel.onTaskCancelled(task);
					queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
				}
			} else {
				// A cancellation reported before Deleted is forwarded but leaves the task in
				// completedTasks, so a later Deleted callback is still needed to drain it.
				queue.listenerModel.onTaskCancelled(task);
				queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
			}
			break;
			
		default:
			int i = decodeIndex + 103;
			decodeStep = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onTaskSuspended(IDownloadTask task) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 1 : 0) {
		case 0: 
			queue.listenerModel.onTaskSuspended(task);
			queue.onReevaluationRequired(ValidationReason.QueueUpdateVerification);
			break;
		
		default:
			int i = decodeStep + 101;
			decodeIndex = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onTaskFailed(IDownloadTask task, VSTBErrorInfo taskFailedError) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 70 : 76) {
		case 76: 
			queue.listenerModel.onTaskFailed(task, taskFailedError);
			break;
		
		default:
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onProgressUpdated(IDownloadTask task, long downloadedBytes, float downloadPercent) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 0 : 1) {
		case 1: 
			queue.listenerModel.onProgressUpdated(task, downloadedBytes, downloadPercent);
			break;
		
		default:
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onPartialContentAvailable(IDownloadTask task) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 1 : 0) {
		case 0: 
			queue.listenerModel.onPartialContentAvailable(task);
			break;
		
		default:
			int i = decodeStep + 49;
			decodeIndex = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onLicenseRequestStarted(IDownloadTask task) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 18 : 57) {
		case 57: 
			queue.listenerModel.onLicenseRequestStarted(task);
			break;
			
		default:
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	@Override
	public final void onLicenseRequestCompleted(IDownloadTask task, LicenseState state) {
		DownloadQueue queue = this.queueRef.get();
		switch (queue == null ? 54 : 33) {
		case 33: 
			queue.listenerModel.onLicenseRequestCompleted(task, state);
			break;
		
		default:
			int i = decodeIndex + 79;
			decodeStep = i % 128;
			byte key = encodedStrings[29];
			CoreManager.aLog().w(decodeString(key, (byte) (key | 23), (byte) -encodedStrings[128]).intern());
		}
	}

	
	/**
	 * Allocates lengthKey + 21 bytes. The first byte is 115 - 2 * valueKey, and each following
	 * byte subtracts the next table entry, starting at index indexKey + 4. new String(bytes, 0)
	 * maps each byte to one char with a zero high byte.
	 */
	private static String decodeString(byte indexKey, int valueKey, int lengthKey) {
	    byte[] bytes = new byte[lengthKey + 21];
	    int value = 115 - valueKey * 2;
	    int index = indexKey + 4;
	    int last = bytes.length - 1;
	    for (int position = 0;; position++) {
	        bytes[position] = (byte) value;
	        // The loop stops right after writing the last byte, so one table entry is read for
	        // every byte except the first.
	        if (position == last) {     
	            return new String(bytes, 0);
	        }
	        value -= encodedStrings[index++];
	    }
	}
}
