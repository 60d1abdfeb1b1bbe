package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.PlaybackCacheStore;

import java.util.List;

class DownloadQueueListenerImpl$6 extends WeakRunnable<MediaDownloadManagerImpl> {
	final DownloadQueueListenerImpl listener;
	final List items;

	DownloadQueueListenerImpl$6(DownloadQueueListenerImpl listener, MediaDownloadManagerImpl object, List items) {
		super(object);
		this.listener = listener;
		this.items=items;
	}

	@Override
	protected void safeRun(MediaDownloadManagerImpl object) {
		PlaybackCacheStore store=new PlaybackCacheStore();
		for(Object o:items){
			IDownloadTask t=(IDownloadTask)o;
			store.saveCacheItem((MediaCacheItemInternal)t.getCacheItem());
		}
	}
}
