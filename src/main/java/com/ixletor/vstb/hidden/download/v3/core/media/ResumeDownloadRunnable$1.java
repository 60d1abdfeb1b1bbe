package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

/**
 * Listens on the download queue for one cache item and completes completionListener once. It
 * reports success when that item becomes Queued or Downloading, starts, or is suspended, and an
 * error when it fails.
 */
class ResumeDownloadRunnable$1 extends DownloadQueueListenerModel {
	final FutureListenerModel completionListener;


	final MediaDownloadManagerImpl manager;
	final ResumeDownloadRunnable owner;

	ResumeDownloadRunnable$1(ResumeDownloadRunnable owner, Postable postable, DownloadQueueListener[] listeners, FutureListenerModel completionListener, MediaDownloadManagerImpl manager) {
		super(postable, listeners);
		this.owner = owner;

		this.completionListener = completionListener;
		this.manager = manager;
	}

	@Override
	public void onTaskDesiredStateChanged(IDownloadTask task, CachedState state) {
		// The messages are built but not logged.
		new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) encodedBytes[17], (byte) encodedBytes[17]).intern()).append(state.name());
		// Events for other cache items are ignored. The comparison calls equals on the task's
		// item, so that item must not be null.
		if(task.getCacheItem().equals(this.owner.cacheItem)) {
			stateB = (stateC + 31) % 128;
			// Any other desired state leaves this listener registered, waiting for a later event.
			if(state == CachedState.Queued || state == CachedState.Downloading) {
				new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) -encodedBytes[47], (byte) encodedBytes[17]).intern());
				this.completionListener.onSuccess(this.owner.cacheItem, this.owner.cacheItem);
				// Unregistering after the first completion stops later events for the same item
				// from calling the completion listener again.
				this.manager.downloadQueue.removeListener(this);
			}
		}

	}

	@Override
	public void onTaskSuspended(IDownloadTask task) {
		// The cast runs before the item check, so every task the queue reports here must be a
		// DownloadTask.
		CachedState cachedState = ((DownloadTask)task).getCachedState();
		new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) encodedBytes[17], (byte) encodedBytes[17]).intern()).append(cachedState);
		// A suspension of the item also counts as success, not as an error.
		if(task.getCacheItem().equals(this.owner.cacheItem)) {
			new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) -encodedBytes[47], (byte) encodedBytes[17]).intern());
			this.completionListener.onSuccess(this.owner.cacheItem, this.owner.cacheItem);
			this.manager.downloadQueue.removeListener(this);
		}

	}

	@Override
	public void onTaskStarted(IDownloadTask task) {
		CachedState cachedState = ((DownloadTask)task).getCachedState();
		new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) encodedBytes[17], (byte) encodedBytes[17]).intern()).append(cachedState);
		if(task.getCacheItem().equals(this.owner.cacheItem)) {
			new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) -encodedBytes[47], (byte) encodedBytes[17]).intern());
			this.completionListener.onSuccess(this.owner.cacheItem, this.owner.cacheItem);
			this.manager.downloadQueue.removeListener(this);
		}

	}

	@Override
	public void onTaskFailed(IDownloadTask task, VSTBErrorInfo info) {
		if(task.getCacheItem().equals(this.owner.cacheItem)) {
			CoreManager.aLog().e(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern() + this.owner.cacheItem + decode((byte) encodedBytes[7], (byte) 30, (byte) 15).intern() + info);
			// A failure passes the queue's error info on and still unregisters.
			this.completionListener.onError(this.owner.cacheItem, info);
			this.manager.downloadQueue.removeListener(this);
		}

	}

	/** Decodes a string stored in encodedBytes. */
	private static String decode(byte valueKey, byte offsetKey, byte lengthKey) {
		// The length is 31 - lengthKey, so lengthKey 11 gives 20 bytes. Table reading starts at
		// offsetKey + 4.
		int length = 31 - lengthKey;
		int index = offsetKey + 4;
		int value = 82 - valueKey * 50;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			stateC = (stateB + 63) % 128;
			// Each next byte is the previous value plus the next table byte plus 3, keeping only
			// the low 8 bits.
			value = value + encodedBytes[index++] + 3;
			pos++;
		}
	}

    private static final byte[] encodedBytes = {65, 80, -70, -61, 79, -16, 9, 1, -19, 11, -2, -18, -4, -71, 64, 9,
            -5, 0, -7, -10, 12, -18, -4, -71, 70, 2, -81, 80, -2, -22, 16, -18, -46, -29, 67, -8, 5, 0, -10, -4,
            -71, 65, 14, -19, -72, 81, -8, -56, -29, 16, 11, -1, -11, -11, -72, 38, 40, -18, 5, -80, 79, -16, 9, 1,
            -19, 11, -2, -18, -4, -71, 64, 9, -5, 0, -7, -10, 12, -18, -4, -71, 65, 2, 7, -6, -18, 16, -20, 2, -6,
            -4};
 private static int stateA = 118;
 private static int stateB = 0;
 private static int stateC = 1;

}
