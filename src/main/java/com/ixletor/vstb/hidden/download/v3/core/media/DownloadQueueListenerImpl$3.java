package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;

/**
 * Forwards a task's state change to the manager's listener model. The cast means a task whose
 * cache item is not a MediaCacheItem throws ClassCastException here.
 */
class DownloadQueueListenerImpl$3 extends WeakRunnable<MediaDownloadManagerImpl> {
	final DownloadQueueListenerImpl listener;
	final IDownloadTask task;
	final CachedState state;

	DownloadQueueListenerImpl$3(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, IDownloadTask task,CachedState state) {
		super(object);
		this.listener = listener;
		this.task=task;
		this.state=state;
	}

	@Override
	protected void safeRun(MediaDownloadManagerImpl object) {
		object.listenerModel.onMediaCacheItemStateChanged((MediaCacheItem)task.getCacheItem(),state);
	}
}
