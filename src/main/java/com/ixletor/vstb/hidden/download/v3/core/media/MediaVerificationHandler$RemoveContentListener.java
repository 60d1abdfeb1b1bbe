/*
 * Relays the outcome of removing one cache item to the RemoveMediaCacheItemManager that started
 * the removal. Success just counts the item done. An error is logged and passed on together with
 * the item, so the manager can record it as failed before counting it done.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

class MediaVerificationHandler$RemoveContentListener implements FutureListener<MediaCacheItem>
{

	private final MediaVerificationHandler$RemoveMediaCacheItemManager removeMediaCacheItemManager;
	/**
	 * Kept so that an error can be paired with the item it concerns.
	 */
	private final MediaCacheItem item;

	MediaVerificationHandler$RemoveContentListener(final MediaVerificationHandler$RemoveMediaCacheItemManager manager, final MediaCacheItem item)
	{

		this.removeMediaCacheItemManager = manager;
		this.item = item;
	}

	@Override
	public void onSuccess(final Object key, final MediaCacheItem result) throws Exception
	{

		this.removeMediaCacheItemManager.onSuccess();
	}

	@Override
	public void onError(final Object key, final ErrorInfo info)
	{

		// All three decode seeds come from the same table entry.
		byte seedByte = (byte) (encodedBytes[27]);
		CoreManager.aLog().e((decode(seedByte, seedByte, seedByte).intern()) + info);
		this.removeMediaCacheItemManager.onError(this.item, info);

	}

	@SuppressWarnings("deprecation")
	private static String decode(short indexSeed, short valueSeed, int lengthSeed)
	{
		// Length is 56 minus twice lengthSeed. Each next byte subtracts the next table entry from
		// the running value and adds two.
		int size = 56 - lengthSeed * 2;
		int index = 3 - indexSeed * 2;
		int value = 69 - valueSeed * 4;
		byte[] result = new byte[size];
		int last = size - 1;
		int pos = 0;
		while (true)
		{
			result[pos] = (byte) value;
			if (pos == last)
			{
				return new String(result, 0);
			}
			index++;
			pos++;
			value = -encodedBytes[index] + value + 2;
		}
	}

	private static final byte[] encodedBytes = new byte[] {70, -24, 36, -126, 
		-43, 2, 5, -1, 84, -77, 14, 2, -16, 5, 2, 15, 3, 70, -85, 17, 1, 
		-1, 9, 71, -80, 15, -6, 0, -5, 15, -3, 9, 73, -63, 67, -75, 10, 3, 
		-3, 10, 67, -65, 4, 0, -3, 5, 71, -71, -9, 17, -6, 65, 16, -35, 
		-43, 2, 5, -1, 55, };


}
