/*
 * Runs one media verification pass for the current user on a private serial thread pool and
 * reports the result to a listener. runVerification reads the configured expiry mode, splits the
 * stored cache items into candidates for the missing check and expired items, merges in the
 * process response's lists, and starts MediaMissingVerification with a shared response builder.
 * That check calls removeItemsOrFinish, which queues either a RemoveMediaCacheItemManager or
 * finish on the same pool. finish marks the handler finished, stores the current time in
 * preferences and calls the listener. The builder carries state through every stage.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.PreferenceStore;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationConfiguration;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

class MediaVerificationHandler
{

	private static final byte[] encodedBytes = new byte[] {21, -128, 29, 59, -22, 1, 67, -39, -53, 6, 5, -11, 
		-9, 87, -47, -36, 9, -3, 67, -85, 1, 9, 0, -8, 1, -5, 2, -1, 66, -75, 
		-7, 76, -46, -31, 5, -18, 15, -19, -9, 87, -37, -46, -1, 6, -5, 0, 
		-16, 1, 15, -21, 9, -8, -1, 76, -75, -12, 81, -75, -7, -10, 19, -13, 
		1, 3, -32, -15, -2, -3, -7, 82, -73, 0, -17, 82, -71, -21, 6, 5, 
		-11, -9, 87, -79, -4, 9, -3, 67, -72, -14, 1, 0, 75, -46, -31, 
		5, -18, 15, -19, -9, 52, -46, -1, 6, -5, 0, -16, 1, 15, -21, 
		9, -8, -1, 76, -70, -19, 14, 67, -86, 3, 51, 24, };


	/**
	 * Set by finish before the listener is called.
	 */
	final AtomicBoolean finished = new AtomicBoolean(false);
	final MediaVerificationHandler$MediaVerificationHandlerListener listener;
	final String userId;
	private final MediaVerificationProcessResponse response;
	/**
	 * Serial pool on which verification starts and on which removal or finishing is queued, so
	 * these steps run one after another.
	 */
	final SerialThreadPool threadPool;

	public MediaVerificationHandler(final MediaVerificationProcessResponse response, final MediaVerificationHandler$MediaVerificationHandlerListener listener)
	{
		this.response = response;
		this.listener = listener;

		this.threadPool = CoreManager.aCore().newSerialThreadPool();

		// The user id is fixed at construction, and every cache read and save in this pass uses
		// it.
		this.userId = LibraryManager.getInstance().getAssociation().getUser().getId();
	}

	public void initiateProcess()
	{
		// Verification runs on the pool thread, not on the caller's thread.
		this.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				runVerification();
			}
		});
	}

	/**
	 * Reads every stored cache item of the given user from the playback cache store.
	 */
	protected List<MediaCacheItemInternal> getAllCachedItems(String userId)
	{
		PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore(userId);
		return playbackCacheStore.getAllCacheItems();
	}

	/**
	 *  - Collects the Downloaded and Missing items for the missing check
	 *  - Builds the expired items list from every cached item, by content expiry or license expiry
	 *  - Hands the collected items off to the missing verification
	 */
	final void runVerification()
	{
		final MediaVerificationConfiguration.ExpiryMode expiryMode;
		try
		{
			String val = LibraryManager.getInstance().
					getConfiguration().
					getRuntimeParameterString(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_EXPIRY_MODE);
			// valueOf throws for a null or unknown mode name, which lands in the catch below.
			expiryMode = MediaVerificationConfiguration.ExpiryMode.valueOf(val);
		}
		catch (final Exception e)
		{
			byte logIndex = (byte)(encodedBytes[5]);
			CoreManager.aLog().e(decode(logIndex, logIndex, logIndex).intern() + e);

			if (this.listener == null)
			{
				return;
			}
			byte descriptionIndex = (byte)(encodedBytes[22]);
			// The error response carries the request type, an invalid-parameter code and the
			// caught exception. The missing check and removal are skipped.
			MediaVerificationResponseImpl response = new MediaVerificationResponseImpl(this.response.getRequestType(), new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_INVALID_PARAM_ERROR)
				.setErrorDescription(decode(descriptionIndex, descriptionIndex, descriptionIndex).intern())
				.setException(e)
				.build());

			this.listener.onFinished(
					response
			);
			return;
		}


		List<MediaCacheItemInternal> cachedItems = getAllCachedItems(userId);

		// Downloaded and Missing items go on to the missing check,
		// every item is checked for expiry by the configured mode
		ArrayList<MediaCacheItemInternal> validItems = new ArrayList<>();
		List<MediaCacheItem> expiredMediaItemList = new ArrayList<>();

		if (cachedItems != null &&
				!cachedItems.isEmpty())
		{
			for (int i = 0, len = cachedItems.size(); i < len; i++)
			{
				MediaCacheItemInternal item = cachedItems.get(i);
				switch (item.getState())
				{
					case Downloaded:
					case Missing:
						validItems.add(item);
						break;
				}

				// Content expiry uses the item's own isExpired, while license expiry looks only at
				// the license state. Any other mode adds nothing.
				switch (expiryMode)
				{
					case CONTENT_EXPIRY:
						if (item.isExpired()) {
							expiredMediaItemList.add(item);
						}
						break;

					case LICENSE_EXPIRY:
						if (item.getMediaCacheState().getLicenseState() ==
								MediaCacheItemState.LicenseState.Expired)
						{
							expiredMediaItemList.add(item);
						}
						break;
				}
			}
		}


		// Expired items from the process response are appended after the locally found ones.
		// Duplicates are not dropped here; only removeItemsOrFinish skips repeated cache ids.
		List<MediaCacheItem> responseExpiredList = response.getExpiredMediaItemList();
		if (responseExpiredList != null)
		{
			expiredMediaItemList.addAll(responseExpiredList);
		}

		MediaVerificationResponseImpl$ResponseBuilder responseBuilder = new MediaVerificationResponseImpl$ResponseBuilder(this.response.getRequestType());

		responseBuilder.setUpdatedMediaItemList(response.getUpdatedMediaItemList());
		responseBuilder.setExpiredMediaItemList(expiredMediaItemList);
		// The updated and failed lists come straight from the process response. The failed list
		// may later grow with removal errors.
		responseBuilder.setFailedItemList(response.getFailedMediaItemList());

		MediaVerificationHandler$MediaMissingVerification.verify(new MediaVerificationHandler$MediaMissingVerification(this, validItems, responseBuilder));
	}

	static void finish(final MediaVerificationHandler handler, final MediaVerificationResponseImpl response)
	{
		handler.finished.set(true);

		PreferenceStore store = new PreferenceStore();
		// The current time is saved through PreferenceStore each time a pass finishes.
		store.setLongValue(Long.valueOf(System.currentTimeMillis()));
		MediaVerificationHandler$MediaVerificationHandlerListener listener = handler.listener;
		if (listener != null) {
			listener.onFinished(response);
		}
	}

	/* Removes the expired and/or missing items when auto removal is configured, otherwise finishes right away */
	static void removeItemsOrFinish(final MediaVerificationHandler handler, final MediaVerificationResponseImpl$ResponseBuilder builder)
	{
		List<MediaCacheItem> allRemovableList = new ArrayList<>();
		if (LibraryManager.getInstance().getConfiguration()
				.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_EXPIRED_CONTENT_MODE)
				|| LibraryManager.getInstance().getConfiguration()
				.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_MISSING_CONTENT_MODE)) {
			// Shared across both lists, so an item that is both expired and missing is queued
			// once. For example, expired [A] and missing [A, B], with different cache ids for A
			// and B, give removable [A, B].
			final Set<String> cacheIds = new HashSet<>();
			if (LibraryManager.getInstance().getConfiguration()
					.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_EXPIRED_CONTENT_MODE)) {
				List<MediaCacheItem> expiredList = builder.getExpiredMediaItemList();
				// A null list counts as empty.
				if (expiredList == null) {
					expiredList = Collections.emptyList();
				}
				for (int i = 0, len = expiredList.size(); i < len; i++) {
					MediaCacheItem item = expiredList.get(i);
					if (cacheIds.add(item.getCacheId())) {
						allRemovableList.add(item);
					}
				}
			}

			if (LibraryManager.getInstance().getConfiguration()
					.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_MISSING_CONTENT_MODE)) {
				List<MediaCacheItem> missingList = builder.getMissingMediaItemList();
				if (missingList == null) {
					missingList = Collections.emptyList();
				}

				for (int i = 0, len = missingList.size(); i < len; i++) {
					MediaCacheItem item = missingList.get(i);
					if (cacheIds.add(item.getCacheId())) {
						allRemovableList.add(item);
					}
				}
			}
		}

		// Both branches go through the serial pool, so finishing runs on the pool even when this
		// method is called from a plugin callback thread.
		if (!allRemovableList.isEmpty()) {
			handler.threadPool.submit(new MediaVerificationHandler$RemoveMediaCacheItemManager(handler, builder, allRemovableList));
		} else {
			handler.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					finish(handler, builder.build());
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private static String decode(int indexSeed, byte valueSeed, short lengthSeed)
	{
		// Length is 61 minus four times lengthSeed, reading from indexSeed * 60 + 4. Each next
		// byte subtracts the table entry and two from the running value.
		final int size = 61 - lengthSeed * 4;
		int index = indexSeed * 60 + 4;
		int value = 84 - valueSeed * 17;
		byte[] result = new byte[size];
		final int last = size - 1;
		int pos = 0;
		while (true)
		{
			result[pos] = (byte) value;
			if (pos == last)
			{
				return new String(result, 0);
			}
			pos++;
			value = value - encodedBytes[index] - 2;
			index++;
		}
	}
}
