/*
 * Removes a list of cache items through the media download manager and then completes the
 * verification. run issues one removeItem call per distinct cache id, and each
 * RemoveContentListener reports back through onSuccess or onError, both of which count down
 * pendingCount. The call that brings the count to exactly zero filters the builder's expired and
 * missing lists by removedIds and passes the built response to MediaVerificationHandler.finish.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.util.Pair;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("rawtypes")
class MediaVerificationHandler$RemoveMediaCacheItemManager implements Runnable
{

	private final MediaVerificationHandler handler;
	private final List<MediaCacheItem> items;
	private final MediaVerificationResponseImpl$ResponseBuilder builder;
	private AtomicInteger pendingCount;
	/**
	 * Cache ids already sent for removal, so each id is removed once.
	 */
	private final Set<String> cacheIds = new HashSet<>();
	/**
	 * Ids that are left out of the final expired and missing lists.
	 */
	private final Set<String> removedIds = new HashSet<>();

	public MediaVerificationHandler$RemoveMediaCacheItemManager(final MediaVerificationHandler h, final MediaVerificationResponseImpl$ResponseBuilder builder, final List<MediaCacheItem> items)
	{

		this.handler = h;
		this.items = items;
		this.builder = builder;
		this.pendingCount = new AtomicInteger(this.items.size());
	}

	public void onSuccess()
	{

		this.onItemDone();
	}

	@SuppressWarnings("unchecked")
	public void onError(MediaCacheItem item, final ErrorInfo info)
	{

		// The builder may not hold a failed list yet, so one is created; either way the list is
		// set back on the builder.
		List failedList = this.builder.getFailedItemList();
		if (failedList == null)
		{
			failedList = new ArrayList();
		}
		failedList.add(new Pair(item, info));
		this.builder.setFailedItemList(failedList);
		onItemDone();
	}

	private void onItemDone()
	{

		// Only the call that lowers the count to exactly zero finishes, so finish runs once from
		// here.
		if (this.pendingCount.decrementAndGet() == 0)
		{
			List<MediaCacheItem> items;

			// Both lists are rebuilt rather than edited in place, keeping their order and dropping
			// any item whose id is in removedIds.
			items = this.builder.getExpiredMediaItemList();
			if (items != null)
			{
				List<MediaCacheItem> newList = new ArrayList<>();
				for (int i = 0, len = items.size(); i < len; i++) {
					MediaCacheItem item = items.get(i);
					if (!removedIds.contains(item.getId())) {
						newList.add(item);
					}
				}

				this.builder.setExpiredMediaItemList(newList);
			}

			items = this.builder.getMissingMediaItemList();
			if (items != null)
			{
				List<MediaCacheItem> newList = new ArrayList<>();
				for (int i = 0, len = items.size(); i < len; i++) {
					MediaCacheItem item = items.get(i);
					if (!removedIds.contains(item.getId())) {
						newList.add(item);
					}
				}

				this.builder.setMissingMediaItemList(newList);
			}

			MediaVerificationHandler.finish(handler, builder.build());
		}
	}

	@Override
	public void run()
	{

		final int size = this.pendingCount.get();
		if (size == 0)
		{
			//just call an item done since nothing really changed
			this.onItemDone();
			return;

		}

		MediaDownloadManager downloader = LibraryManager.getInstance()
				.getMediaDownloadManager();
		for (int i = 0; i < size; i++) {
			// Without a download manager, each item is only logged with a warning and no removal
			// is requested.
			if (downloader == null) {
				CoreManager.aLog().w(MediaDownloadManager.class.getSimpleName() + decode((byte) (-1)).intern());
				continue;
			}

			MediaCacheItem item = this.items.get(i);
			// Set.add returns false for a repeated cache id, so only the first item with that id
			// gets a removeItem call.
			if (this.cacheIds.add(item.getCacheId())) {
				downloader.removeItem(item, new MediaVerificationHandler$RemoveContentListener(this, item));
			}
		}

	}

	private static final byte[] encodedBytes = new byte[] {63, -118, -60, -58, 
		75, 12, -81, 80, 9, -7, 2, };


	@SuppressWarnings("deprecation")
	private static String decode(byte indexSeed)
	{
		// Builds an eight-byte string. It starts at 32, and each next byte adds the next table
		// entry minus two, reading from indexSeed + 5 onward.
		int value = 32;
		int index = indexSeed + 4;
		byte[] result = new byte[8];
		int pos = 0;
		while (true)
		{
			result[pos] = (byte) value;
			if (pos == 7)
			{
				return new String(result, 0);
			}
			index++;
			value = encodedBytes[index] + value - 2;
			pos++;
		}
	}
}
