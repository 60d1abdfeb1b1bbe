package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;

class DownloadQueueListenerImpl$4 extends WeakRunnable<MediaDownloadManagerImpl> {
	private static final byte[] ENCODED = {88, 34, -20, 64, -20, 19, -2, -3, 7, -5, -11, -24, 54, 15, 20, -6, -73, 74, -5,
			20, -81, 68, 5, 2, 11, -76, 87, -5, -7, 21, -6, -9, 0, 19, -13, 1, 10, 15, -87, 69, 0, 15, -9, 4, 9, 2, -5,
			1, -54, -10, 86, -17, 20, -6, -73, 75, 12, -81, 80, 9, -7, 2, -20, 19, -2, -3, 7, -5, -11, -24, 54, 15, 20,
			-6, -73, 74, -5, 20, -81, 68, 5, 2, 11, -76, 87, -5, -7, 21, -6, -9, 0, 19, -13, 1, 10, 15, -87, 69, 0, 15,
			-9, 4, 9, 2, -5, 1, -40};
	final DownloadQueueListenerImpl listener;
	final IDownloadTask task;

	DownloadQueueListenerImpl$4(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, IDownloadTask task) {
		super(object);
		this.listener = listener;
		this.task=task;
	}

	@Override
	protected void safeRun(MediaDownloadManagerImpl object) {
		// A null task is only logged, so the else branch must never dereference task.
		if (task != null) {
			// Active items are checked before inactive ones, so an item present in both sets takes
			// the fallback path.
			if (object.activeCacheItems.contains(task.getCacheItem())) {
				MediaDownloadManagerImpl.removeMediaItem(object,(MediaCacheItem)task.getCacheItem(),task.getUserId());
			} else if (object.inactiveCacheItems.contains(task.getCacheItem())) {
				MediaDownloadManagerImpl.purgeMediaItem(object,(MediaCacheItem)task.getCacheItem(),task.getUserId());
			} else {
				byte offset = ENCODED[32];
				CoreManager.aLog().w(decode(offset, offset, (byte) (offset | 0x39)).intern() + task);
			}
		} else {
			CoreManager.aLog().w(decode(ENCODED[35], ENCODED[32], (byte) -ENCODED[35]).intern());
		}
	}

	// Rebuilds a string from ENCODED: each char is the previous one plus the next byte minus 2.
	private static String decode(int lengthKey, short firstCharKey, byte startKey) {
		byte[] data = ENCODED;
		// Bytes are read from startKey + 5 onward, one per char after the first, so the last read
		// is at startKey + 4 + length - 1. Keys that push it past ENCODED's end throw
		// ArrayIndexOutOfBoundsException.
		int index = startKey + 4;
		int current = 87 - firstCharKey * 4;
		int length = lengthKey * 13 + 46;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos = 0;
		while (true) {
			out[pos] = (byte) current;
			if (pos == last) {
				return new String(out, 0);
			}
			index++;
			pos++;
			current = data[index] + current - 2;
		}
	}
}
