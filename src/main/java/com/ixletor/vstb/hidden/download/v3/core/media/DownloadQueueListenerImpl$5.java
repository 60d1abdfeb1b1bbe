package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

class DownloadQueueListenerImpl$5 extends WeakRunnable<MediaDownloadManagerImpl> {
	private static final byte[] ENCODED = {26, -51, -106, 50, 12, 3, 69, -84, 19, -18, 8, 75, -73, -10, 83, -83, -2, 2, 3,
			11, -9, 10, -1, 1, 68, -68, -17, 16, 69, -84, 5, 79, -84, 12, 3, 69, -82, 13, 4, -18, 4, 1, 52, 26};
	final DownloadQueueListenerImpl listener;
	final IDownloadTask task;

	DownloadQueueListenerImpl$5(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, IDownloadTask task) {
		super(object);
		this.listener = listener;
		this.task=task;
	}

	@Override
	protected void safeRun(MediaDownloadManagerImpl object) {
		StringBuilder stringBuilder = new StringBuilder();
		byte offset = (byte) (ENCODED[23] - 1);
		stringBuilder.append(decode(offset, offset, offset).intern()).append(((DownloadTask)task).getDownloadSuspendReason());
		object.listenerModel.onMediaDownloadSuspended((MediaCacheItem)task.getCacheItem(),((DownloadTask)task).getDownloadSuspendReason());
	}

	// Rebuilds a string from ENCODED: each char is the previous one minus the next byte.
	private static String decode(short startKey, int lengthKey, int firstCharKey) {
		int current = firstCharKey * 3 + 116;
		int length = 41 - lengthKey * 4;
		int index = startKey * 4 + 4;
		byte[] data = ENCODED;
		byte[] out = new byte[length];
		int pos = 0;
		while (true) {
			int next = pos + 1;
			out[pos] = (byte) current;
			// The stop check comes before the read, so the final char consumes no byte.
			if (next == length) {
				return new String(out, 0);
			}
			byte value = data[index];
			index++;
			current += -value;
			pos = next;
		}
	}
}
