package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

/**
 * Callback for one plugin status request. Every outcome counts the item as done exactly once.
 */
class MediaVerificationHandler$MediaMissingVerification$1 implements GenericFutureListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo>
{

	final MediaVerificationHandler$MediaMissingVerification verification;
	final MediaCacheItemInternal item;

	MediaVerificationHandler$MediaMissingVerification$1(MediaVerificationHandler$MediaMissingVerification mediaMissingVerification, MediaCacheItemInternal downloadingItem)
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
		// Only NO_DATA counts as missing. Any other file state is taken as Downloaded.
		if (itemStatus.getFileState() == CacheFileState.NO_DATA)
		{
			cacheState = CachedState.Missing;
			// The item is reported missing even when its stored state already was Missing.
			verification.missingItems.add(this.item);
		}
		else
		{
			cacheState = CachedState.Downloaded;
		}
		// An unchanged state skips the store write.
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

		// The new state is set on the item first, then persisted under the handler's user id.
		this.item.setCacheState(cacheState);

		PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore(this.verification.handler.userId);
		playbackCacheStore.saveCacheItem(this.item);

		verification.onItemDone();
	}

	/**
	 * A failed status request still counts as done, so it cannot stall the pass. The item keeps
	 * its state and is not reported missing.
	 */
	@Override
	public void onError(
			Object key,
			PluginDownloaderErrorInfo error)
	{
		byte valueSeed = (byte) (encodedBytes[37]);
		CoreManager.aLog().e((decode(valueSeed, valueSeed,
				(byte) (valueSeed | 0x30)
		).intern()) + this.item + (decode((byte) (encodedBytes[18]),
				(byte) (encodedBytes[12]),
				(byte) (encodedBytes[37])
		).intern()) + error);
		this.verification.onItemDone();
	}

	private static int seed = 56;

	private static final byte[] encodedBytes = new byte[] {72, -118, 4, -19, 27, 
		-12, -3, 19, -11, 5, -7, -71, 41, 43, -15, 8, -77, 83, 1, -19, 19, 
		-15, -69, 84, -5, -79, 25, -13, 1, 10, -7, -69, 84, -5, -79, 65, 2, 
		0, 2, 14, 0, -83, 73, 5, -8, 9, 3, -5, -12, 19, -11, 6, -1, -78, 
		79, -1, -78, 77, -8, -1, 5, -8, -65, 67, -2, 2, 5, -3, -69, 73, 11, 
		-15, 8, -77, 68, 17, -16, -69, 84, -5, -79, };


	/**
	 * The result has 49 - lengthSeed bytes. The index is advanced before each read, so the first
	 * byte read is at 74 - indexSeed.
	 */
	@SuppressWarnings("deprecation")
	private static String decode(short valueSeed, byte lengthSeed, byte indexSeed)
	{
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
