/*
 * Decides for each Downloaded or Missing cache item whether its media is still present, saves any
 * changed state for the handler's user, and collects the missing items. verify walks the items
 * once. Items whose downloader plugin is registered are asked asynchronously through a
 * PluginItemStatusListener, and the rest are checked on the spot by whether their local file
 * exists. Each synchronous check and each listener callback ends in one onItemDone call, which
 * counts down pendingCount. The call that brings the count to zero stores missingItems in the
 * shared response builder and hands off to MediaVerificationHandler.removeItemsOrFinish.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/*
 * Checks whether the given Downloaded / Missing items are still present on the device,
 * updates their stored states and reports the missing ones as a list.
 */
@SuppressWarnings("unchecked") class MediaVerificationHandler$MediaMissingVerification
{

	/**
	 * Table that the static decode below reads to build log text.
	 */
	static final byte[] encodedBytes = new byte[] {113, 53, -2, 82, 25, -14, 
		-5, 17, -13, 3, -9, -73, 39, 41, -17, 6, -79, 81, -1, -21, 17, 
		-17, -71, 82, -7, -81, };

	/**
	 * Number of items still waiting for a result. It starts at the item count and reaches zero
	 * once every item has reported through onItemDone.
	 */
	AtomicInteger pendingCount;

	final List<MediaCacheItemInternal> items;
	final MediaVerificationHandler handler;
	final MediaVerificationResponseImpl$ResponseBuilder builder;
	/**
	 * Filled both by the synchronous loop and by plugin callbacks, then handed to the builder once
	 * the count reaches zero.
	 */
	List<MediaCacheItem> missingItems = new ArrayList<>();

	MediaVerificationHandler$MediaMissingVerification(MediaVerificationHandler handler, ArrayList<MediaCacheItemInternal> validItems, MediaVerificationResponseImpl$ResponseBuilder builder)
	{

		this.handler = handler;
		this.items = validItems;
		this.builder = builder;


		this.pendingCount = new AtomicInteger(this.items.size());
	}

	static void verify(MediaVerificationHandler$MediaMissingVerification verification)
	{
		// The count is read only once because synchronous items call onItemDone inside the loop
		// and lower pendingCount. A loop on the live value would stop before reaching every item.
		final int size = verification.pendingCount.get();
		// With no items, nothing would ever call onItemDone, so an empty missing list is set and
		// the hand-off is made here directly.
		if (size == 0) {
			verification.builder.setMissingMediaItemList(Collections.EMPTY_LIST);
			MediaVerificationHandler.removeItemsOrFinish(verification.handler, verification.builder);
			return;
		}

		for (int i = 0; i < size; i++) {
			MediaCacheItemInternal item = verification.items.get(i);

			final String downId = item.getDownloaderPluginId();
			MediaDownloadPluginInterface plugin = MediaDownloadManagerPluginManager
					.getInstance().getRegisteredDownloadPluginsById()
					.get(downId);
			// A registered plugin answers asynchronously, so this item's result arrives through
			// the listener, possibly after the loop has ended.
			if (plugin != null) {
				plugin.requestCachedItemStatus(item, new PluginItemStatusListener(verification, item));
			} else {
				String localUrl = item.getLocalUrl();
				// Without a plugin, presence depends only on the file at the local URL. A null or
				// empty URL, or a path that does not exist, counts as Missing. For example, an
				// item whose local URL points at a deleted file becomes Missing and joins
				// missingItems.
				CachedState cacheState = StringUtils.isNotEmpty(localUrl) ? (new File(localUrl).exists() ? CachedState.Downloaded : CachedState.Missing) : CachedState.Missing;
				if (cacheState == CachedState.Missing) {
					verification.missingItems.add(item);
				}

				// Only a changed state is written back, to the playback cache store of the
				// handler's user. Unchanged items are just counted done.
				if (cacheState != item.getState()) {
					StringBuilder log = new StringBuilder();
					byte lengthSeed = (byte) (encodedBytes[18] + 1);
					byte indexSeed = encodedBytes[18];
					log.append((decode(lengthSeed, indexSeed,
							(byte) (indexSeed + 1)
					).intern()))
							.append(item)
							.append((decode((byte) -(encodedBytes[18]),
									(byte) 12,
									(byte) -(encodedBytes[18])
							).intern()))
							.append(cacheState.toString());

					item.setCacheState(cacheState);

					PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore(verification.handler.userId);
					playbackCacheStore.saveCacheItem(item);
				}

				verification.onItemDone();
			}
		}
	}

	final void onItemDone()
	{

		// The call that lowers the count to zero or below publishes the missing list and moves on
		// to removal or finishing.
		if (this.pendingCount.decrementAndGet() <= 0)
		{
			this.builder.setMissingMediaItemList(this.missingItems);
			MediaVerificationHandler.removeItemsOrFinish(this.handler, this.builder);
		}
	}

	@SuppressWarnings("deprecation")
	static String decode(int lengthSeed, byte indexSeed, int valueSeed)
	{
		// Builds a string whose length is 14 minus four times lengthSeed. The first byte comes
		// from valueSeed, and each next byte is the previous value plus the next table entry plus
		// two, reading from indexSeed + 5 onward. The String constructor with high byte 0 maps
		// each byte to one char.
		int value = 85 - valueSeed * 53;
		int size = 14 - lengthSeed * 4;
		int index = indexSeed + 4;
		byte[] result = new byte[size];
		int last = size - 1;
		int pos = 0;
		while (true)
		{
			result[pos] = (byte) value;
			index++;
			if (pos == last)
			{
				return new String(result, 0);
			}
			pos++;
			value = encodedBytes[index] + value + 2;
		}
	}

	/**
	 * Receives a plugin's status for one item and feeds the result back into the shared
	 * verification.
	 */
	static class PluginItemStatusListener implements GenericFutureListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo>
	{

		final MediaVerificationHandler$MediaMissingVerification verification;
		final MediaCacheItemInternal item;

		PluginItemStatusListener(MediaVerificationHandler$MediaMissingVerification mediaMissingVerification, MediaCacheItemInternal downloadingItem)
		{

			this.verification = mediaMissingVerification;
			this.item = downloadingItem;
		}

		@Override
		public void onSuccess(
				Object key,
				MediaCacheItemPluginStatusInterface itemStatus) throws Exception
		{
			CachedState cacheState;
			// NO_DATA is the only file state treated as Missing; any other state counts as
			// Downloaded.
			if (itemStatus.getFileState() == CacheFileState.NO_DATA)
			{
				cacheState = CachedState.Missing;
				verification.missingItems.add(this.item);
			}
			else
			{
				cacheState = CachedState.Downloaded;
			}
			// An unchanged state needs no save, so the item is just counted done.
			if (cacheState == this.item.getState())
			{
				verification.onItemDone();
				return;
			}
			StringBuilder log = new StringBuilder();
			byte valueSeed = (byte) (encodedBytes[37]);
			byte lengthSeed = (byte) (valueSeed | 0x23);
			log.append((decode(valueSeed, lengthSeed,
					(byte) (lengthSeed << 1)
			).intern()))
			.append(this.item);
			byte stateValueSeed = encodedBytes[18];
			log.append((decode(stateValueSeed, (byte) (stateValueSeed | 0x26),
					(byte) (seed + 1)
			).intern()))
			.append(cacheState.toString());

			// The new state is set on the item and saved for the handler's user before the item is
			// counted done.
			this.item.setCacheState(cacheState);

			PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore(this.verification.handler.userId);
			playbackCacheStore.saveCacheItem(this.item);

			verification.onItemDone();
		}

		@Override
		public void onError(
				Object key,
				PluginDownloaderErrorInfo error)
		{
			byte valueSeed = (byte) (encodedBytes[37]);
			// On error the item is only logged and counted done. Its state is left as it was and
			// it is not added to missingItems.
			CoreManager.aLog().e((decode(valueSeed, valueSeed,
					(byte) (valueSeed | 0x30)
			).intern()) + this.item + (decode((byte) (encodedBytes[18]),
					(byte) (encodedBytes[12]),
					(byte) (encodedBytes[37])
			).intern()) + error);
			this.verification.onItemDone();
		}

		private static int seed = 56;

		/**
		 * Table read by this listener's own decode, separate from the outer class's table.
		 */
		private static final byte[] encodedBytes = new byte[] {72, -118, 4, -19, 27, 
			-12, -3, 19, -11, 5, -7, -71, 41, 43, -15, 8, -77, 83, 1, -19, 19, 
			-15, -69, 84, -5, -79, 25, -13, 1, 10, -7, -69, 84, -5, -79, 65, 2, 
			0, 2, 14, 0, -83, 73, 5, -8, 9, 3, -5, -12, 19, -11, 6, -1, -78, 
			79, -1, -78, 77, -8, -1, 5, -8, -65, 67, -2, 2, 5, -3, -69, 73, 11, 
			-15, 8, -77, 68, 17, -16, -69, 84, -5, -79, };


		@SuppressWarnings("deprecation")
		private static String decode(short valueSeed, byte lengthSeed, byte indexSeed)
		{
			// Uses the same running-sum scheme as the outer decode, but the length is 49 minus
			// lengthSeed and each next byte adds only the table entry.
			int index = 73 - indexSeed;
			int value = 85 - valueSeed * 53;
			int size = 49 - lengthSeed;
			byte[] result = new byte[size];
			int last = size - 1;
			int pos = 0;
			while (true)
			{
				result[pos] = (byte) value;
				index++;
				if (pos == last)
				{
					return new String(result, 0);
				}
				pos++;
				value += encodedBytes[index];
			}
		}

	}
}
