/*
 * Coordinates media downloads. Almost every public request is checked and then posted as a
 * runnable onto one serial thread pool, so changes to the queue and cache lists happen one after
 * another on that pool. Listener callbacks go through a handler bound to the main looper. Download
 * and information requests wait in pending lists, are checked against the active and inactive
 * cache items, and the remaining ones are matched to a compatible download plugin before being
 * sent to the plugin or the DownloadQueue. Purge work is counted in activeOperationCount and
 * completion fires when the count reaches zero. initialize must run before use and shutdown undoes
 * it; error and log text is built at run time by decodeString from a byte table.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.PostableHandler;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;
import com.ixletor.vstb.exposed.download.v3.info.definition.DownloadChangeAction;
import com.ixletor.vstb.exposed.download.v3.item.DownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.DefaultMediaDownloadPluginSelector;
import com.ixletor.vstb.exposed.download.v3.media.IMediaDownloadPluginSelector;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.task.AbstractDownloadBackgroundTask;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$FileStorageListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueue;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.media.handlers.MediaRemovalHandler;
import com.ixletor.vstb.hidden.download.v3.policy.CustomDownloadPolicyValidator;
import com.ixletor.vstb.hidden.download.v3.task.DownloadTaskManager;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.Validate;
import org.json.JSONObject;

/**
 * The static helpers take the manager as an explicit parameter and work on its package-visible
 * fields. The listener and runnable objects built here are handed that same reference, so all of
 * them share the same lists, queue and serial pool.
 */
public class MediaDownloadManagerImpl implements MediaDownloadManager {

    /** Encoded string data, read by {@link #decodeString(short, byte, short)} */
    static final byte[] ENCODED_STRINGS = {65, 80, -70, -61, 38, -2, -10, -1, -68, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 71, 10, 4,
            -81, 81, -3, 10, -13, 3, 6, -77, 42, -4, -35, 38, 9, -6, -3, -1, 6, -6, -70, 67, 0, 3, 9, -3, 12, -2, 7, -6,
            -9, -67, 85, -18, 19, -7, -74, 8, -1, 79, -75, 42, 4, 5, -15, 17, -11, 6, -6, -70, 51, 20, 13, 5, -15, 15,
            2, -83, 71, 10, 4, -55, -25, -2, 11, 2, -14, 10, -8, 14, 31, 14, -77, 79, 2, 6, -83, 69, 12, -78, 68, 13,
            -1, 4, -14, 18, -12, -68, 74, 6, -77, 79, 8, -8, 1, -75, 68, 13, -2, 1, -6, -1, 18, -10, 7, 0, 28, 9, 4, -6,
            0, -67, 85, -4, -78, 83, -12, 13, 5, -15, 15, 2, -83, 78, -7, 0, 6, -7, -64, 69, 12, 9, -8, -1, 4, -13, 4,
            -67, 69, 2, 16, -18, 9, 4, 8, -82, 67, 4, -1, -1, 21, -1, -13, -68, 85, -11, -2, -68, 82, 5, -15, 17, -15,
            -68, 66, 12, 7, -12, -3, 4, 22, -88, 68, 13, 0, 7, -18, 9, 6, 6, -82, 85, -11, -2, -68, 83, -12, 13, 5, -15,
            15, 2, -14, 0, -67, 74, 12, -14, 9, 66, 19, -82, 81, -3, 10, -13, 3, 6, -77, 79, 2, 6, -83, 66, 22, -20, 9,
            4, -10, 2, 11, -6, -68, 14, -12, 68, 13, 0, 7, -14, 10, 7, -83, 88, -13, 4, 1, -75, 73, -6, 22, -16, -68,
            84, 2, -18, 12, -6, -68, 69, -2, 20, -18, 38, 6, 2, -18, 12, 1, -2, 6, -6, -70, 67, 0, 3, 9, -3, 12, -2, 7,
            -6, -9, -67, 85, -18, 19, -7, -74, 8, -1, 79, -75, 38, -2, -10, -1, -68, 74, 12, -14, 9, -76, -2, 2, -17,
            -33, 45, 30, -6, 17, -16, 18, 8, -88, 74, 11, -82, 79, 2, 6, -83, 83, 4, -6, 1, -4, 6, -6, 32, 3, 9, -3, 12,
            -2, 7, -6, -9, -67, 80, 2, -10, 14, -16, 20, -10, 7, 0, -77, 74, 11, -82, 68, 13, -1, 4, -3, -6, 16, -14,
            -54, -13, 40, 41, -5, 6, -6, -70, 85, -4, -78, 73, -6, 14, -9, 9, -6, -68, 69, 12, 9, -8, -1, 4, -13, 4,
            -67, 67, 0, 3, 9, -3, 12, -2, 7, -6, -9, -67, 66, 3, 18, -10, 7, 0, -51, -25, 6, 79, 38, -2, -10, -1, -68,
            66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 83, -12, 13, 5, -15, 15, 2, -14, 0, 34, -78, 81, -3, 10, -13, 3, 6,
            -77, 71, 10, 4, -81, 34, -4, 2, 1, -6, 6, -6, -70, 37, 44, 9, -8, -1, 4, -13, 4, -67, 50, 37, -15, 17, -15,
            -68, 51, 20, 13, 5, -15, 15, 2, 12, -14, 9, 19, 8, -10, -35, 44, 1, -39, 30, 20, -18, -38, -25, 13, -11, 69,
            12, -9, 15, -82, 85, -11, -2, -68, 69, -2, 20, -18, 2, 0, 19, -13, -68, 73, -6, 22, -16, -68, 66, 14, -77,
            86, -6, 6, 3, -4, 1, 0, 4, 3, -14, 0, -67, 81, -3, 10, -13, 3, 6, -77, 42, -4, -4, -30, 38, -2, -10, -1,
            -68, 34, 44, 1, -75, 51, 24, -1, 2, 13, 0, -82, 51, 20, 13, 5, -15, 15, 2, -14, 0, 20, 9, 3, 8, -16, -68,
            66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 83, -12, 13, 5, -15, 15, 2, -14, 0, 45, 7, -8, -7, -67, 79, 2, 6,
            -83, 74, 6, -4, 12, -10, -7, 12, -2, 18, -20, -68, 69, 12, 9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -74,
            83, -12, 13, 5, -15, 15, 2, -14, 0, -67, 71, 10, 4, -81, 74, 12, -14, 9, -50, -25, 74, 6, -77, 66, 22, -20,
            9, 4, -10, 2, 11, -6, -68, 81, -3, 10, -13, 3, 6, 6, -82, 46, 1, -2, 4, -81, 70, 10, 4, 5, -15, 17, -11, 6,
            -6, -70, 68, 13, 0, 7, -14, 10, 7, -83, 39, -10, -10, 6, 11, -2, 0, 2, 7, -1, -82, 56, 19, 8, -10, -35, 44,
            1, -7, -2, 20, -18, -64, 51, 20, 13, 5, -15, 15, 2, -14, 0, 20, 9, 3, 8, -16, -68, 74, 12, -14, 9, -76, 83,
            -12, 13, 5, -15, 15, 2, -14, 0, -67, 71, 10, 4, -81, 66, 12, 1, -75, 74, 12, -14, 9, 7, 31, 14, -77, 79, 2,
            6, -83, 83, -12, 12, 0, 4, 3, -83, 66, 14, -77, 70, 14, 1, -2, 4, -69, -11, 77, -2, 11, 2, -14, 10, -8, 14,
            -81, 74, 11, -82, 79, 8, -8, 1, 25, 0, 6, -7, -64, 42, 38, -7, 10, 4, -4, -11, 20, -10, 7, 0, -77, 51, 20,
            13, 5, -15, 15, 2, -83, 71, 10, 4, -81, 74, 12, -14, 9, -50, -25, 81, 3, -2, -11, 3, 1, 0, 6, 6, -6, -70,
            88, -13, 12, -11, -71, 81, -3, 10, -13, 3, 6, -77, 74, 6, -7, 10, 4, -4, -11, 20, -10, 7, 0, -77, 83, -12,
            13, 5, -15, 15, 2, -12, 13, 5, -15, 15, 2, 83, -12, 13, 5, -15, 15, 2, -14, 0, 44, -14, 9, -76, 74, 11, -82,
            79, 2, 6, -83, 74, 6, 6, 2, -18, 14, -10, 3, -68, 80, -8, -69, 21, -2, -68, 49, 29, 10, -13, 3, 6, -77, 78,
            -11, 14, -12, 7, 3, 6, -6, -70, 85, -11, 2, 11, -82, 68, -1, 3, 6, -2, -68, 74, 12, -14, 9, -76, 74, 11,
            -82, 79, 2, 6, -83, 66, 22, -20, 9, 4, -10, 2, 11, -6, -68, 16, -14, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0,
            -67, 88, -13, 12, -11, -71, 85, -11, -2, -68, 84, 7, -5, 2, -14, 9, -76, 66, 14, 12, -88, 77, 4, 0, -6, -1,
            14, 74, 6, 6, 2, -18, 14, -10, 3, -68, 74, 11, -82, 79, 8, -8, 1, 42, 4, 5, -15, 17, -11, 6, -6, -70, 83,
            -12, 13, 5, -15, 15, 2, -83, 71, 10, 4, -55, -25, 20, 15, 3, -7, -7, -68, 42, 44, -14, 9, -76, 20, 13, 5,
            -15, 15, 2, -83, 51, 24, -1, 2, 13, 0, -82, 51, 20, 2, 13, -12, 15, -10, -71, 71, 10, 4, -81, 74, 12, -14,
            9, -76, 12, 12, -2, -4, -2, 20, -14, -68, 51, 24, -1, 2, 13, 0, -82, 14, -12, 52, 25, -1, 8, 1, -6, 6, -6,
            -70, 71, 10, 4, -81, 20, 9, 3, 8, -12, 6, -6, -70, 67, 0, 3, 9, -3, 12, -2, 7, -6, -9, -67, 85, -18, 19, -7,
            -74, 8, -1, 79, -75, 22, 14, 0, 1, -10, 6, -6, -70, 37, 44, 9, -8, -77, 46, 25, 0, 6, -7, -64, 37, 44, 9,
            -8, -1, 4, -13, 4, -67, 46, 21, 14, -12, 7, -1, 14, 83, -12, 13, 5, -15, 15, 2, -14, 0, -67, 71, 13, -2, -1,
            -76, 81, -3, 10, -13, 3, 6, 12, 12, -2, -4, -2, 20, -14, -68, 51, 24, -1, 2, 13, 0, -82, 71, 10, 4, -81, 74,
            12, -14, 9, -76, 26, 14, -9, 9, -6, -68, 77, -2, -5, 3, 10, 6, -13, -68, 83, -12, 13, 5, -15, 15, 2, -71,
            -11, 84, 2, -18, 20, -14, -42, 74, 11, -82, 79, 8, -8, 1, 67, 4, 5, 6, -6, -70, 66, 4, 1, 2, 0, -67, 85, -4,
            -78, 82, 5, -15, 17, -15, 38, -2, -10, -1, -68, 51, 24, -1, 2, 13, 0, -82, 71, 10, 4, -81, 74, 12, -14, 9,
            -76, 38, 6, 2, -18, 14, -10, 3, -68, 80, -8, -69, 81, 3, -2, 8, -12, -4, 2, 0, -67, 52, -20, 3, 12, 5, -10,
            7, 0, -77, 88, -14, 2, 4, -6, -68, 70, 10, 4, 5, -15, 17, -11, 6, -6, -70, 69, 12, 9, -8, -1, 4, -13, 4,
            -67, 85, -18, 19, -7, -74, 14, -12, 78, 3, 5, 2, -83, 77, -2, 3, -5, 8, 14, -88, 81, -3, 10, -13, 3, 6, -77,
            78, -3, 11, 1, -9, 6, -6, 81, 3, -2, -11, 3, 1, 0, 6, 6, -6, 77, -2, -5, 3, 10, 6, -13, -68, 70, 20, -7,
            -79, 69, -2, 20, -14, -42, 45, -1, 4, -3, -6, 16, -14, 0, -67, 52, 22, 14, 0, -15, 12, 9, -8, -77, 80, -8,
            -69, 46, 25, 0, 6, -7, -64, 37, 44, 9, -8, -1, 4, -13, 4, -67, 46, 21, 14, -12, 7, -1, 14, 38, -4, 12, -10,
            -7, 12, -2, 18, -20, 0, -67, 46, 25, 0, 6, -7, -64, 37, 44, 9, -8, -1, 4, -13, 4, -67, 46, 21, 14, -12, 7,
            -1, 14, -81, 71, 10, 4, -81, 86, -1, -13, 14, -40, 28, -38, 18, 21, -1, -13, -68, 42, 44, -14, 9, -76, 74,
            6, -77, 82, 5, -15, 17, -15, -68, 69, 18, -15, -68, 85, -4, -78, 81, 3, -12, 18, -12, 7, 7, -1, -82, 68, -1,
            14, -10, 3, 8, 1, -10, 20, -10, 7, 0, 25, 0, 6, -7, -64, 42, 38, -7, 10, 4, -4, -11, 20, -10, 7, 0, -77, 51,
            20, 13, 5, -15, 15, 2, -83, 71, 10, 4, -81, 74, 12, -14, 9, -76, -1, -13, 14, -40, 28, 39, -10, -10, 6, 11,
            -2, 0, 2, 7, -1, -82, 56, 19, 8, -10, -35, 44, 1, -39, 30, 20, -18, -64, 36, 45, -1, 4, -3, -6, 16, -14, 0,
            25, 0, 6, -7, -64, 42, 38, -7, 10, 4, -4, -11, 20, -10, 7, 0, -77, 83, -12, 13, 5, -15, 15, 2, -83, 71, 10,
            4, -55, -25, 28, -11, -2, 20, -14, -68, 69, 12, 9, -8, -1, 4, -13, 4, -67, 81, 0, -2, -2, -5, 23, -88, 85,
            -4, -78, 22, 14, 0, -15, 12, 9, -8, -77, 38, 52, -20, 3, 12, 5, -10, 7, 0, -51, -25};

    /** Seed mixed into some of the decoding offsets */
    static int stringSeed = 78;

    /**
     * Listener model for this download manager
     */
    final MediaDownloadManagerListenerModel listenerModel = new MediaDownloadManagerListenerModel();

    /** Listener model to back the internal state of the download manager */
	private final MediaDownloadManagerListenerModel internalListenerModel = new MediaDownloadManagerListenerModel();

	/** The list of pending information requests that the download manager must process */
	final List<MediaDownloadInformationRequestContainer> pendingInformationRequests = new ArrayList<MediaDownloadInformationRequestContainer>();

	/** The list of pending download requests that the download manager must process */
	final List<FutureListenerModel<MediaCacheItem>> pendingRequests = new ArrayList<FutureListenerModel<MediaCacheItem>>();

	/** The initialized id of the download manager */
	private String initializedId;

	/** The list of active cache items */
	final List<MediaCacheItem> activeCacheItems = new ArrayList<MediaCacheItem>();

	/** The list of inactive cache items */
	final List<MediaCacheItem> inactiveCacheItems = new ArrayList<MediaCacheItem>();

	/** Why the queue's tasks are being cancelled: for removal, for a purge, or not at all */
	enum TaskCancelReason {
		None,
		Purging,
		Removal
	}

	/** The reason for task cancellation */
	TaskCancelReason cancelReason = TaskCancelReason.None;

	/** Count of pending asynchronous operations. */
	volatile int activeOperationCount = 0;

    /** Instance of the download queue for processing items */
	final DownloadQueue downloadQueue;

	/** Current configured background task manager */
	DownloadTaskManager taskManager;

	/** The serial thread pool that runs the download manager's work */
	final SerialThreadPool serialThreadPool = CoreManager.aCore().newSerialThreadPool();;

	/** Handles calling back Postable's on the main thread */
	final PostableHandler callbackHandler = new PostableHandler(new Handler(Looper.getMainLooper()));

	/** Remover or "PURGE" handler */
	final MediaRemovalHandler removalHandler;

	/** Media verification thread */
	private final MediaVerificationManager verificationManager = new MediaVerificationManager();

	/**
	 * Handles media verifications returns by the media verification manager
	 */
	private final MediaDownloadMediaVerificationManagerListener verificationListener = new MediaDownloadMediaVerificationManagerListener(this, (byte) 0);

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            the Context used to initialize the download manager
	 */
	public MediaDownloadManagerImpl(final Context context) {

        // Intiailize internal listener model
		listenerModel.setCallbackHandler(callbackHandler);
		// Both listener models share the handler that wraps the main looper, so their callbacks
		// are handed to that looper rather than run on the thread that fires them.
		internalListenerModel.setCallbackHandler(callbackHandler);

		// Registering the internal model as a listener of listenerModel forwards every event fired
		// on listenerModel to the listeners that callers add through addListener, which all live
		// in internalListenerModel.
		listenerModel.addListener(internalListenerModel);

        // Download queue
        downloadQueue = new DownloadQueue(context, serialThreadPool);
        // Queue events are sent back into this manager through this listener. The listener is
        // registered once here, and per-request listeners are added later by
        // processPendingRequests.
        downloadQueue.addListener(new DownloadQueueListenerImpl(this, (byte) 0));

		// Default back task manager
		taskManager = new DownloadTaskManager(new DownloadBackgroundTaskListenerImpl(new WeakReference<MediaDownloadManagerImpl>(this), (byte) 0));

		// Remover or PURGE handler
		removalHandler = new MediaRemovalHandler(serialThreadPool);

		// Set a file storage listner up
		fileStorageListener = new FileStorageManagerListenerImpl(new WeakReference<MediaDownloadManagerImpl>(this), (byte) 0);

		// Notify that the download manager was created
		PluginRegistry.getInstance().getPluginManager().notifyOnMediaDownloadManagerCreated(listenerModel);
	}

	/**
	 * Decrements the pending operation count and notifies the listeners once all item rights are purged.
	 */
	static void onItemRightsPurgeFinished(final MediaDownloadManagerImpl downloadManager) {
		// Each finished rights purge lowers the shared counter. With a count of 3, the third call
		// takes it from 1 to 0 and notifies. A call made when the count is already 0 drops it to
		// -1, which is clamped back to 0, and it still notifies.
		downloadManager.activeOperationCount--;
		if (downloadManager.activeOperationCount <= 0) {
			downloadManager.activeOperationCount = 0;
			downloadManager.listenerModel.onAllMediaCacheItemRightsPurged();
		}
	}

	static void postQueueCallback(final MediaDownloadManagerImpl downloadManager, final FutureCallbackListener callbackListener) {
		// Posting the callback, instead of calling it here, places it behind every task already
		// queued on the serial pool.
		downloadManager.serialThreadPool.post(new QueueCallbackRunnable(downloadManager, callbackListener));
	}

	static void purgeMediaItem(final MediaDownloadManagerImpl downloadManager, final MediaCacheItem cacheItem, final String id) {
		// This matches removeMediaItem below except for the boolean passed to the removal handler
		// and the listener that receives the result. The cast requires the item to be a
		// MediaCacheItemInternal.
		downloadManager.removalHandler.removeMediaItem((MediaCacheItemInternal) cacheItem, id, true, new PurgeMediaItemListener(downloadManager, cacheItem));
	}

	/**
	 * Adds an information request to the pending list and processes the pending list.
	 */
	static void queueInformationRequest(final MediaDownloadManagerImpl downloadManager, final MediaDownloadItem downloadItem, final MediaAuthenticationObject requestObject,
			final FutureListener callbackListener) {
		new StringBuilder().append(decodeString((short) 58, (byte) ENCODED_STRINGS[372], (short) 801)).append(downloadItem)
				.append(decodeString((byte) ENCODED_STRINGS[258], (byte) ENCODED_STRINGS[52], (short) 1261));
		// The container keeps the item, the authentication object and the caller's listener
		// together until processInformationRequests picks them up.
		downloadManager.pendingInformationRequests.add(new MediaDownloadInformationRequestContainer(downloadItem, requestObject, callbackListener, (byte) 0));
		// Each call walks the whole pending list, so requests deferred earlier are checked again
		// together with the new one.
		downloadManager.processInformationRequests();
	}

	static void requestDownloadDetails(final MediaDownloadManagerImpl downloadManager, final MediaDownloadItem downloadItem, final FutureListener callbackListener) {
		// If the queue already holds the item, the request fails at once. Otherwise a
		// content-information authentication process is started, and its listener reports the
		// outcome to the caller.
		if (!downloadManager.downloadQueue.containsItem(downloadItem)) {
			ContentInformationRequestListener requestListener = new ContentInformationRequestListener(downloadManager, callbackListener, downloadItem);
			LibraryManager.getInstance().getPluginManager().getProcessFactory()
					.getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.ContentInformationRequest,
					downloadItem, requestListener).initiateProcess();
		} else {
			byte valueOffset = ENCODED_STRINGS[42];
			ErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_QUEUED)
					.setErrorDescription(decodeString(valueOffset, (byte) (valueOffset | 0x2f), (short) 122)).build();
			// The same error goes both to the caller's listener and to the broadcast listeners in
			// listenerModel.
			callbackListener.onError(downloadItem, errorInfo);
			downloadManager.listenerModel.onMediaDownloadDetailsRequestFailed(downloadItem, errorInfo);
		}
	}

	/**
	 * Adds the cache item to the list unless an item with the same cache id is already in it.
	 */
	static void addIfAbsent(final List<MediaCacheItem> cacheItems, final MediaCacheItem cacheItem) {
		// Duplicates are detected by cache id, not by equals. For example, with a list holding
		// cache ids "a" and "b", adding another item with cache id "b" changes nothing, while
		// cache id "c" is appended. The search is linear in the list size.
		for (final MediaCacheItem listedItem : cacheItems) {
			if (listedItem.getCacheId().equals(cacheItem.getCacheId())) {
				return;
			}
		}
		cacheItems.add(cacheItem);
	}

	static void notifyMediaNotFound(final MediaItem mediaItem, final FutureListener callbackListener, final String description) {
		// With no listener, the not-found case is only logged as a warning and the description is
		// dropped.
		if (callbackListener != null) {
			callbackListener.onError(mediaItem,
					new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_NOT_FOUND)
					.setErrorDescription(description).build());
		} else {
			CoreManager.aLog().w(decodeString((byte) (ENCODED_STRINGS[1108] + 1), (byte) ENCODED_STRINGS[472], (short) 761));
		}
	}

	/**
	 * Finds the queued download task with the cache id of the given item, or null.
	 */
	static DownloadTask findQueuedTask(final MediaDownloadManagerImpl downloadManager, final MediaCacheItem cacheItem) {
		// Walks the queue's task list in order and returns the first task whose cache item has the
		// same cache id. It returns null when none matches, including when the queue is empty.
		for (final DownloadTask queuedTask : downloadManager.downloadQueue.getQueuedDownloadTasks()) {
			if (queuedTask.getCacheItem().getCacheId().equals(cacheItem.getCacheId())) {
				return queuedTask;
			}
		}
		return null;
	}

	static void purgeItemLicense(final MediaDownloadManagerImpl downloadManager, final MediaCacheItem cacheItem) {
		// The plugin registered under the item's downloader id must exist, because the map lookup
		// result is used directly without a null check.
		String downloaderPluginId = cacheItem.getDownloaderPluginId();
		MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPluginsById().get(downloaderPluginId)
				.purgeCachedItemLicense((MediaCacheItemInternal) cacheItem, new PurgeItemLicenseListener(downloadManager, cacheItem));
	}

	static void removeMediaItem(final MediaDownloadManagerImpl downloadManager, final MediaCacheItem cacheItem, final String id) {
		// Passing false to the removal handler is the only difference from purgeMediaItem besides
		// the listener type. The cast needs a MediaCacheItemInternal.
		downloadManager.removalHandler.removeMediaItem((MediaCacheItemInternal) cacheItem, id, false, new RemoveMediaItemListener(downloadManager, cacheItem));
	}

	static void requestDownloadAuthentication(final MediaDownloadManagerImpl downloadManager, final MediaCacheItem cacheItem, final FutureListener callbackListener) {
		// The caller's listener is wrapped together with listenerModel, and that wrapper is what
		// DownloadAuthenticationListener receives along with the item and its plugin.
		FutureListenerModel cacheItemListenerModel = new FutureListenerModel(downloadManager.listenerModel, new GenericFutureListener[]{callbackListener});
		String downloaderPluginId = cacheItem.getDownloaderPluginId();
		// The plugin may be null if no plugin is registered under the downloader id. It is passed
		// to the listener as is, without being checked here.
		MediaDownloadPluginInterface downloadPlugin = MediaDownloadManagerPluginManager.getInstance()
				.getRegisteredDownloadPluginsById().get(downloaderPluginId);
		MediaAuthenticationRequestProcess authenticationProcess = LibraryManager.getInstance()
				.getPluginManager().getProcessFactory()
				.getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.DownloadAuthenticationRequest,
				cacheItem, new DownloadAuthenticationListener(downloadManager, cacheItemListenerModel, cacheItem, downloadPlugin));
		// The cache setting is applied before initiateProcess, so it is in effect for this run of
		// the process.
		authenticationProcess.setIgnoreCache(false);
		authenticationProcess.initiateProcess();
	}

	static void postDownloadChange(final MediaDownloadManagerImpl downloadManager, final MediaCacheItem cacheItem, final DownloadChangeAction action) {
		decodeString((byte) ENCODED_STRINGS[89], (byte) ENCODED_STRINGS[70], (short) (stringSeed | 0x101));
		(new Object[1])[0] = action;
		// The change is applied on the serial pool, after any work already posted there, so it is
		// ordered against other queue operations.
		downloadManager.serialThreadPool.post(new DownloadChangeRunnable(downloadManager, downloadManager, action, cacheItem));
	}

	/**
	 * Adds a download request to the pending list and processes the pending list.
	 */
	static void queueDownloadRequest(final MediaDownloadManagerImpl downloadManager, final MediaDownloadRequest request, final FutureListener callbackListener) {
		byte lengthOffset = ENCODED_STRINGS[19];
		byte valueOffset = (byte) (ENCODED_STRINGS[923] - 1);
		new StringBuilder().append(decodeString(lengthOffset, valueOffset, (short) (valueOffset | 9))).append(request)
				.append(decodeString((byte) ENCODED_STRINGS[258], (byte) ENCODED_STRINGS[52], (short) 1261));
		// processPendingRequests later casts getRequestObject back to MediaDownloadRequest, so the
		// request must be stored as the first argument here.
		downloadManager.pendingRequests.add(new FutureListenerModel(request, callbackListener));
		// Triggers a full pass over pendingRequests, which may also enqueue requests that were
		// deferred earlier.
		downloadManager.processPendingRequests();
	}

	/**
	 * Initializes the download manager for the given id; does nothing new if already initialized with it.
	 */
	public void initialize(final String id) {
		// Only initialize if we have not initialized with this id
		Validate.notNull(id, decodeString((byte) ENCODED_STRINGS[253], (byte) ENCODED_STRINGS[42], (short) (ENCODED_STRINGS[42] | 0x631)));
		// The id has already been checked for null, so the first call, with initializedId still
		// null, always takes this branch. A repeat call with the same id skips the serial-pool
		// work.
		if (!id.equals(initializedId)) {
			initializedId = id;

			decodeString((byte) (ENCODED_STRINGS[923] - 1), (byte) ENCODED_STRINGS[464], (short) 1459);
			// Block until the initialization has run on the serial thread.
			CountDownLatch aLatch = new CountDownLatch(1);
			// The runnable counts the latch down when it finishes. If the pool runs one task at a
			// time, calling initialize from the pool's own thread would leave await waiting on a
			// task queued behind the current one.
			serialThreadPool.post(new InitializeDownloadManagerRunnable(this, this, id, aLatch));
			try {
				aLatch.await();
			} catch (Exception exception) {
				// Any failure while waiting, interruption included, is rethrown unchecked, so
				// initialize ends without the verification manager being started.
				throw new RuntimeException(exception);
			}
		}
		
		// Start the verification manager
		verificationManager.start();
		// Runs on every call, including repeat calls with the same id, so the verification manager
		// is started again each time.
		verificationManager.setListener(verificationListener);
	}

	/**
	 * Stops the download queue and releases the download manager's state.
	 */
	public void shutdown() {
		decodeString((short) 58, (byte) ENCODED_STRINGS[442], (short) 1145);

		// Stop/Pause the download queue, wait for it to be executed
		final AtomicReference<Boolean> aLatch = new AtomicReference<Boolean>();
		// The serial pool is the Postable here, where stopDownloadQueue passes listenerModel,
		// whose handler is bound to the main looper. So this completion is delivered through the
		// serial pool while the calling thread waits below.
		stopQueue(serialThreadPool, new FutureCallbackListener<Void>() {

			@Override
			public void onComplete(final Object request, final Void unusedEmptyVar) {
				// Setting the value and calling notifyAll under the same monitor the waiter uses
				// means the wake-up cannot slip in between the waiter's null check and its wait.
				synchronized (aLatch) {
					aLatch.set(Boolean.TRUE);
					aLatch.notifyAll();
				}
			}
		});

		// Wait for the above threaded process to complete

        synchronized (aLatch) {
			try {
				// The loop covers a callback that finished before this thread began waiting, and
				// also spurious wakeups. null means still running and TRUE means completed; the
				// result is not inspected.
				while (aLatch.get() == null) {
					aLatch.wait();
				}
			} catch (InterruptedException interruptedException) {
				// After an interruption, the wait is abandoned and shutdown goes on clearing state
				// even though the queue may not have stopped yet.
				CoreManager.aLog().e(decodeString((byte) ENCODED_STRINGS[13], (byte) ENCODED_STRINGS[442], (short) 1677) + interruptedException);
			}
		}

		// Clear internal collections
		pendingInformationRequests.clear();
		// The lists are cleared only after the stop has completed or the wait was interrupted, so
		// queued work posted earlier has had its turn on the pool.
		pendingRequests.clear();
		activeCacheItems.clear();
		inactiveCacheItems.clear();

        // The queue is emptied after it was stopped above. Clearing it first would let it be
        // emptied while tasks still run.
        downloadQueue.clearQueue();

        // Reset The id
		initializedId = null;

		// Shutdown verification thread
		verificationManager.cancel();

		// Remove all download manager listeners
		internalListenerModel.removeAllListeners();

        // Free up strong refrence to the file storage listener
        final FileStorageManager storageManager = LibraryManager.getInstance().getFileStorageManager();
        if (storageManager != null) {
            // Removal needs the same instance that was created in the constructor, which is why it
            // is kept in a field.
            storageManager.removeListener(fileStorageListener);
        } else {
            // Without a storage manager, shutdown only warns and carries on, and the listener
            // reference is left in place.
            CoreManager.aLog().w(FileStorageManager.class.getSimpleName() + decodeString((byte) ENCODED_STRINGS[528], (byte) ENCODED_STRINGS[52], (short) 1254));
        }

		decodeString((byte) ENCODED_STRINGS[472], (byte) ENCODED_STRINGS[472], (short) 1416);
	}

	/**
	 * Purges all items and waits until the purge has finished.
	 */
	public void wipeAllData() {
		decodeString((byte) -ENCODED_STRINGS[3], (byte) ENCODED_STRINGS[442], (short) (ENCODED_STRINGS[442] | 0x295));
		final AtomicReference<Boolean> aLatch = new AtomicReference<Boolean>();
		// Both outcomes release the wait: FALSE on error and TRUE on success. The value only ends
		// the loop and is not inspected, so wipeAllData returns the same way whether the purge
		// failed or succeeded.
		purgeAllItems(new FutureListener<Void>() {

			@Override
			public void onError(final Object request, final ErrorInfo errorInfo) {
				synchronized (aLatch) {
					aLatch.set(Boolean.FALSE);
					aLatch.notifyAll();
				}
			}

			@Override
			public void onSuccess(final Object request, final Void unusedEmptyVar) {
				synchronized (aLatch) {
					aLatch.set(Boolean.TRUE);
					aLatch.notifyAll();
				}
			}

		});

		// Wait for the above threaded process to complete
        synchronized (aLatch) {
			try {
				// The loop covers a callback that finished before this thread started waiting, and
				// also spurious wake-ups. While the value is null, the purge is still running.
				while (aLatch.get() == null) {
					aLatch.wait();
				}
			} catch (InterruptedException interruptedException) {
				// On interruption the method returns after logging, possibly before the purge has
				// finished.
				CoreManager.aLog().e(decodeString((byte) ENCODED_STRINGS[23], (byte) ENCODED_STRINGS[318], (short) 484) + interruptedException);
			}
		}
		decodeString((byte) -ENCODED_STRINGS[3], (byte) ENCODED_STRINGS[442], (short) (ENCODED_STRINGS[442] | 0x614));
	}
	
	private IMediaDownloadPluginSelector pluginSelector = new DefaultMediaDownloadPluginSelector();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPluginSelector(IMediaDownloadPluginSelector selector) {
		// A null selector restores the default, so pluginSelector, which also starts out as the
		// default, is never null and getPluginSelector can be used without a check.
		if(selector == null) {
			pluginSelector = new DefaultMediaDownloadPluginSelector();
		} else {
			pluginSelector = selector;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IMediaDownloadPluginSelector getPluginSelector() {
		return pluginSelector;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListener(final MediaDownloadManagerListener listener) {
		Validate.notNull(listener, decodeString((byte) ENCODED_STRINGS[528], (byte) ENCODED_STRINGS[16], (short) ENCODED_STRINGS[59]));
		// Listeners are stored in the internal model, which receives every event fired on
		// listenerModel through the forwarding set up in the constructor.
		internalListenerModel.addListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void removeListener(final MediaDownloadManagerListener listener) {
		internalListenerModel.removeListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MediaDownloadManagerListenerModel getListeners() {
		// Returns the internal model, which holds the externally added listeners, not
		// listenerModel, which the manager fires events on.
		return internalListenerModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startDownloadQueue(final FutureCallbackListener<Void> callbackListener) {
		// The queue is started only while the library state is Associated. In any other state the
		// callback completes at once on the calling thread with null arguments, which looks the
		// same to the caller as a normal completion.
		if (LibraryManager.getInstance().getState() == State.Associated) {
			serialThreadPool.post(new StartDownloadQueueRunnable(this, this, callbackListener));
		} else {
			CoreManager.aLog().w(decodeString((byte) ENCODED_STRINGS[41], (byte) ENCODED_STRINGS[90], (short) 309));
			callbackListener.onComplete(null, null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stopDownloadQueue(final FutureCallbackListener<Void> callbackListener) {
		stopQueue(listenerModel, callbackListener);
	}

	private void stopQueue(Postable postable, FutureCallbackListener<Void> callbackListener) {
		decodeString((short) 63, (byte) ENCODED_STRINGS[442], (short) 451);

		// Post the stop queue runnable
		serialThreadPool.post(new DownloadManagerStopDownloadQueueRunnable(this, this, callbackListener, postable));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DownloadQueueState getDownloadQueueState() {
		return downloadQueue.getDownloadQueueState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getNumberOfActiveDownloads() {
		// Reads the queue on the calling thread rather than through the serial pool, counting
		// tasks whose cached state is Downloading. For example, tasks that are Queued,
		// Downloading, Downloading and Paused give 2.
		Integer activeDownloads = 0;
		for (final DownloadTask downloadTask : downloadQueue.getQueuedDownloadTasks()) {
			if (downloadTask.getCachedState() == CachedState.Downloading) {
				activeDownloads++;
			}
		}

		return activeDownloads;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestQueuedItems(FutureListener<List<MediaCacheItem>> callbackListener) {
		// This and the two requests below run on the serial pool, so each result reflects every
		// operation posted before it.
		serialThreadPool.post(new GetQueuedItemsRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestAllCachedItems(final FutureListener<List<MediaCacheItem>> callbackListener) {
		serialThreadPool.post(new GetAllCachedItemsRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestDownloadedItems(final FutureListener<List<MediaCacheItem>> callbackListener) {
		serialThreadPool.post(new GetDownloadedItemsRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MediaCacheItem getMediaCacheItem(final String uniqueId) {
		// Reads straight from a new cache store instance rather than from the in-memory active and
		// inactive lists. It may return an item the queue does not hold.
		return new PlaybackCacheStore().getCacheItem(uniqueId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDownloadQueuePriority(final List<MediaCacheItem> reOrderedQueueItems) {
		// The reordered list returned by the delegate is discarded.
		reorderQueuedMediaDownloadItems(reOrderedQueueItems);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<MediaCacheItem> reorderQueuedMediaDownloadItems(final List<MediaCacheItem> reOrderedQueueItems) {
		// Runs on the calling thread. Items are matched to queued tasks with equals, not with the
		// cache id used elsewhere.
		final List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();

		final List<DownloadTask> queuedTasks = downloadQueue.getQueuedDownloadTasks();
		// Run through the serializable list
		for (final MediaCacheItem cacheItem : reOrderedQueueItems) {
			// Find and build a list of ordered queued download items
			for (final DownloadTask queuedTask : queuedTasks) {
				// For example, with queued tasks A, B, C and input [C, A], the list becomes [C,
				// A]. Input items with no queued task are skipped, and an item listed twice adds
				// its task twice.
				if (queuedTask.getCacheItem().equals(cacheItem)) {
					downloadTaskList.add(queuedTask);
				}
			}
		}

		// What happens to queued tasks left out of the input, such as B above, is up to the
		// queue's reorderTasks.
		final List<DownloadTask> reorderedTasks = downloadQueue.reorderTasks(downloadTaskList);

		// Convert to a list of MediaCacheItems
		final List<MediaCacheItem> reordered = new ArrayList<MediaCacheItem>();
		for (final DownloadTask task : reorderedTasks) {
			// The returned list follows the order the queue reports back, which can differ from
			// the input order.
			reordered.add((MediaCacheItemInternal) task.getCacheItem());
		}			
		return reordered;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMaximumConcurrentDownloads(int maximumConcurrentDownloads) {
        // The value goes to the queue unchecked; no range is enforced here.
        downloadQueue.setMaximumConcurrentDownloads(maximumConcurrentDownloads);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaximumConcurrentDownloads() {
		return downloadQueue.getMaximumConcurrentDownloads();
	}

	/**
	 * Forces the download queue to evaluate its policies again.
	 */
	public void notifyPolicyChange() {
		downloadQueue.forceQueueEvalaution();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestMediaDownloadDetails(final MediaDownloadItem mediaDownloadItem, final FutureListener<MediaDownloadRequestInformation> callbackListener) {
		// Only the callback is required here. The item is passed on unchecked and is first used on
		// the serial pool.
		Validate.notNull(callbackListener, decodeString((byte) ENCODED_STRINGS[528], (byte) ENCODED_STRINGS[16], (short) ENCODED_STRINGS[59]));
		new StringBuilder().append(decodeString((short) 63, (byte) ENCODED_STRINGS[372], (short) 1622)).append(mediaDownloadItem);

		// Post the runnable to actually handle this request
		serialThreadPool.post(new MediaDownloadInformationRunnable(this, this, callbackListener, mediaDownloadItem));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enqueueDownloadRequest(final MediaDownloadRequest mediaDownloadRequestInformation, final FutureListener<MediaCacheItem> callbackListener) {
		// The request must be non-null, but the callback may be null here. The enqueue itself
		// happens later on the serial pool.
		Validate.notNull(mediaDownloadRequestInformation, decodeString((byte) (ENCODED_STRINGS[253] - 1), (byte) ENCODED_STRINGS[27], (short) (stringSeed | 0x320)));
		byte lengthOffset = ENCODED_STRINGS[19];
		byte valueOffset = (byte) (ENCODED_STRINGS[923] - 1);
		new StringBuilder().append(decodeString(lengthOffset, valueOffset, (short) (valueOffset | 0x3cf))).append(mediaDownloadRequestInformation);
		serialThreadPool.post(new EnqueueDownloadRunnable(this, this, mediaDownloadRequestInformation, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateDownloadPolicy(final MediaCacheItem cacheItem, final DownloadPolicy downloadPolicy) {
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[100], (byte) ENCODED_STRINGS[339], (short) (ENCODED_STRINGS[339] | 0x654))).append(downloadPolicy)
				.append(decodeString((byte) ENCODED_STRINGS[258], (byte) ENCODED_STRINGS[52], (short) (ENCODED_STRINGS[52] | 0x222))).append(cacheItem);
		// Both overloads post to the serial pool; this one targets a single cache item and the
		// next one targets all items.
		serialThreadPool.post(new UpdateDownloadPolicyRunnable(this, this, cacheItem, downloadPolicy));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateDownloadPolicy(final DownloadPolicy downloadPolicy) {
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[100], (byte) ENCODED_STRINGS[339], (short) (ENCODED_STRINGS[339] | 0x654))).append(downloadPolicy)
				.append(decodeString((byte) ENCODED_STRINGS[681], (byte) ENCODED_STRINGS[52], (short) 738));
		serialThreadPool.post(new UpdateAllDownloadPoliciesRunnable(this, this, downloadPolicy));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resumeDownload(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> listener) {
		// This null check, with the same message, guards every single-item operation that follows.
		// The operation itself runs later on the serial pool.
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[178], (byte) -ENCODED_STRINGS[32], (short) 1045)).append(cacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));

		serialThreadPool.post(new ResumeDownloadRunnable(this, this, listener, cacheItem));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void pauseDownload(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> callbackListener) {
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[135], (byte) ENCODED_STRINGS[463], (short) 1504)).append(cacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));

		serialThreadPool.post(new PauseDownloadRunnable(this, this, cacheItem, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeItem(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> callbackListener) {
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[178], (byte) -ENCODED_STRINGS[32], (short) 727)).append(cacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));
		serialThreadPool.post(new RemoveDownloadRunnable(this, this, callbackListener, cacheItem));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeAllItems(final FutureListener<Void> callbackListener) {
		decodeString((byte) ENCODED_STRINGS[100], (byte) -ENCODED_STRINGS[32], (short) 572);
		serialThreadPool.post(new RemoveAllDownloadRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeContent(final String uniqueId, final FutureListener<Void> callbackListener) {
		decodeString((byte) -ENCODED_STRINGS[148], (byte) ENCODED_STRINGS[463], (short) ENCODED_STRINGS[42]);
		// The unique id is not checked here and is passed on to the serial-pool runnable as given.
		serialThreadPool.post(new PurgeContentDownloadRunnable(this, this, callbackListener, uniqueId));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeItem(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> callbackListener) {
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[135], (byte) ENCODED_STRINGS[463], (short) 299)).append(cacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));
		serialThreadPool.post(new PurgeItemDownloadRunnable(this, this, callbackListener, cacheItem));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeAllItems(final FutureListener<Void> callbackListener) {
		decodeString((byte) ENCODED_STRINGS[97], (byte) ENCODED_STRINGS[463], (short) 414);
		serialThreadPool.post(new PurgeAllDownloadRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeItemGlobally(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> callbackListener) {
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		// Same pattern as purgeItem, but through the global purge runnable.
		serialThreadPool.post(new PurgeItemGloballyRunnable(this, this, callbackListener, cacheItem));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeAllItemsGlobally(final FutureListener<Void> callbackListener) {
		serialThreadPool.post(new PurgeAllItemsGloballyRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeItemRights(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> callbackListener) {
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		new StringBuilder().append(decodeString((byte) (stringSeed & 0x1f8), (byte) ENCODED_STRINGS[463], (short) 1281)).append(cacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));
		serialThreadPool.post(new PurgeItemRightsRunnable(this, this, callbackListener, cacheItem));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeAllRights(final FutureListener<Void> callbackListener) {
		decodeString((byte) ENCODED_STRINGS[100], (byte) ENCODED_STRINGS[463], (short) 547);
		serialThreadPool.post(new PurgeAllRightsRunnable(this, this, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearQueuedDownloadInformationRequests() {
		// Empties pendingRequests, the download-request list drained by processPendingRequests.
		// Callbacks held in it are dropped without being called.
		pendingRequests.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestMediaCacheItemState(final MediaCacheItem mediaCacheItem, final FutureListener<MediaCacheItemState> callbackListener) {
		new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[97], (byte) ENCODED_STRINGS[90], (short) 1201)).append(mediaCacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));
		serialThreadPool.post(new RequestMediaCacheItemStateRunnable(this, this, mediaCacheItem, callbackListener));
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public void refreshRights(final MediaCacheItem cacheItem, final FutureListener<MediaCacheItem> newCacheItem) {
		new StringBuilder().append(decodeString((short) 62, (byte) -ENCODED_STRINGS[32], (short) 1056)).append(cacheItem)
				.append(decodeString((byte) ENCODED_STRINGS[263], (byte) ENCODED_STRINGS[52], (short) 884));
		serialThreadPool.post(new RefreshRightsRunnable(this, this, newCacheItem, cacheItem));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestMediaVerification() {
		// Delegates to the verification manager, whose results reach verificationListener once
		// initialize has set it.
		verificationManager.requestMediaVerification();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomPolicyValidator(final MediaCacheItem cacheItem, final CustomDownloadPolicyValidator validator) {
		Validate.notNull(cacheItem, decodeString((short) 90, (byte) ENCODED_STRINGS[10], (short) 481));
		// Only the cache item is required; the validator is passed to the serial pool as given,
		// null included.
		serialThreadPool.post(new SetCustomPolicyRunnable(this, this, cacheItem, validator));
	}

	@Override
	public void installBackgroundTask(AbstractDownloadBackgroundTask backgroundTask) {
		decodeString((short) 63, (byte) ENCODED_STRINGS[464], (short) 269);
		(new Object[1])[0] = backgroundTask;
		// Unlike most operations, background-task installation, removal and invocation run on the
		// calling thread and are not posted to the serial pool.
		taskManager.installBackgroundTask(backgroundTask);
	}

	@Override
	public void removeBackgroundTask(AbstractDownloadBackgroundTask backgroundTask) {
		decodeString((byte) ENCODED_STRINGS[0], (byte) -ENCODED_STRINGS[32], (short) 1117);
		(new Object[1])[0] = backgroundTask;
		taskManager.removeBackgroundTask(backgroundTask);
	}

	@Override
	public void invokeBackgroundTask(MediaCacheItem cacheItem, AbstractDownloadBackgroundTask backgroundTask) {
		decodeString((byte) ENCODED_STRINGS[0], (byte) ENCODED_STRINGS[464], (short) ENCODED_STRINGS[924]);
		taskManager.invokeBackgroundTask(cacheItem, backgroundTask);
	}

	/**
	 * Process all the information requests by going through the pending information requests list
	 */
	final void processInformationRequests() {
		// Create a working set of databased items and locked items,
		// databased items override locked values
		final List<MediaCacheItem> availableCacheItems = new ArrayList<MediaCacheItem>();
		// Requests are checked against a snapshot of both lists. An item that is active or
		// inactive under the same id blocks a request in the same way.
		availableCacheItems.addAll(activeCacheItems);
		availableCacheItems.addAll(inactiveCacheItems);

		final List<MediaDownloadInformationRequestContainer> processedItems = new ArrayList<MediaDownloadInformationRequestContainer>();
		for (final MediaDownloadInformationRequestContainer downloadContainer : pendingInformationRequests) {
			final String uniqueId = downloadContainer.getDownloadItem().getId();

			// Validate policy against the item if the items are actively in
			// CacheItems
			boolean found = false;
			for (final MediaCacheItem cacheItem : availableCacheItems) {
				// Item is already active
				if (cacheItem.getId().equals(uniqueId)) {
					found = true;
					break;
				}
			}

			if (found) {
				new StringBuilder().append(decodeString((short) 58, (byte) ENCODED_STRINGS[372], (short) 801))
						.append(downloadContainer).append(decodeString((byte) ENCODED_STRINGS[710], (byte) ENCODED_STRINGS[52], (short) 1514));
			} else {
				// Item is not active
				new StringBuilder().append(decodeString((short) 58, (byte) ENCODED_STRINGS[372], (short) 801)).append(downloadContainer)
						.append(decodeString((byte) ENCODED_STRINGS[135], (byte) ENCODED_STRINGS[52], (short) 1389));
				// Only requests with no matching cache item are taken out and processed in this
				// pass.
				processedItems.add(downloadContainer);
			}
		}

		// Process requests on non-active
		for (final MediaDownloadInformationRequestContainer container : processedItems) {
			final MediaAuthenticationObject requestObject = container.getRequestObject();
			final FutureListener<MediaDownloadRequestInformation> callbackListener = container.getListener();
			final MediaDownloadItem downloadItem = container.getDownloadItem();

			// Get a compatible set of enabled plug-ins
			final Map<String, MediaDownloadPluginInterface> pluginInterfaceMapById = getSupportedPlugins(downloadItem, MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPluginsById());
			// The selector may return null, for example when the compatible map is empty. The
			// branch below handles that.
			final MediaDownloadPluginInterface downloadPlugin = getPluginSelector().selectDownloadPlugin(downloadItem, pluginInterfaceMapById);
			final FutureListenerModel<MediaDownloadRequestInformation> mediaDownloadRequestListenerModel = new FutureListenerModel<MediaDownloadRequestInformation>(listenerModel,
					new GenericFutureListener[]{callbackListener});

			// Enqueue this download item
			if (downloadPlugin == null) {
				// The description includes the item and the whole registered plugin map, so the
				// full registry shows up in the error text.
				final ErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_NOT_FOUND)
						.setErrorDescription(decodeString((byte) ENCODED_STRINGS[1], (byte) ENCODED_STRINGS[699], (short) 438) + downloadItem
						+ decodeString((byte) (stringSeed & 0x1f8), (byte) ENCODED_STRINGS[52], (short) 651)
						+ MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPluginsById()).build();
				mediaDownloadRequestListenerModel.onError(downloadItem, errorInfo);
			} else {
				new StringBuilder().append(decodeString((short) 59, (byte) ENCODED_STRINGS[372], (short) 1551)).append(downloadItem)
						.append(decodeString((byte) ENCODED_STRINGS[70], (byte) ENCODED_STRINGS[52], (short) 836));
				// The plugin receives the caller's authentication object, and
				// ItemDetailsRequestListener reports the details to both the caller and
				// listenerModel. Every request processed in this pass is then removed from the
				// pending list.
				downloadPlugin.requestItemDetails(downloadItem, requestObject, new ItemDetailsRequestListener(this, mediaDownloadRequestListenerModel));
			}
		}

		// Remove all ready items
		pendingInformationRequests.removeAll(processedItems);

	}

	/**
	 * Process all the pending requests by going through the requests
	 */
	final void processPendingRequests() {
		// Create a working set of databased items and locked items,
		// databased items override locked values
		final List<MediaCacheItem> availableCacheItems = new ArrayList<MediaCacheItem>();
		// Same snapshot idea as processInformationRequests, except that here requests are matched
		// by remote URL rather than by item id.
		availableCacheItems.addAll(activeCacheItems);
		availableCacheItems.addAll(inactiveCacheItems);

		// Process online items
		final List<FutureListenerModel<MediaCacheItem>> processedItems = new ArrayList<FutureListenerModel<MediaCacheItem>>();
		for (final FutureListenerModel<MediaCacheItem> downloadContainer : pendingRequests) {
			// Process only if not on the active list
			boolean found = false;
			// Each pending entry must hold a MediaDownloadRequest whose request information is
			// non-null, or this line throws before any matching.
			final String urlString = ((MediaDownloadRequest) downloadContainer.getRequestObject()).getDownloadRequestInformation().getUrl();
			for (final MediaCacheItem cacheItem : availableCacheItems) {
				// Item is already active
				if (cacheItem.getRemoteUrl().equals(urlString)) {
					found = true;
					break;
				}
			}
			byte lengthOffset = ENCODED_STRINGS[19];
			byte valueOffset = (byte) (ENCODED_STRINGS[923] - 1);
			// For example, a request for a URL already held by an active or inactive item stays
			// pending; a new URL is processed and then removed below.
			if (found) {
				new StringBuilder().append(decodeString(lengthOffset, valueOffset, (short) (valueOffset | 9))).append(downloadContainer)
						.append(decodeString((byte) ENCODED_STRINGS[710], (byte) ENCODED_STRINGS[52], (short) 1514));
			} else {
				new StringBuilder().append(decodeString(lengthOffset, valueOffset, (short) (valueOffset | 9))).append(downloadContainer)
						.append(decodeString((byte) ENCODED_STRINGS[135], (byte) ENCODED_STRINGS[52], (short) 1389));
				processedItems.add(downloadContainer);
			}
		}

		// Process queue for each item
		for (final FutureListenerModel<MediaCacheItem> processedItem : processedItems) {
			// Enqueue this download item
			final MediaDownloadRequest requestParameters = (MediaDownloadRequest) processedItem.getRequestObject();
			if (processedItem != null) {
				// The pending entry itself becomes the listener inside a new model that also
				// reports to listenerModel.
				final FutureListenerModel<MediaCacheItem> mediaDownloadRequestListenerModel = new FutureListenerModel<MediaCacheItem>(listenerModel,
						new GenericFutureListener[]{processedItem});
				// A queue listener is added for every processed request, so the outcome of the
				// enqueue is reported through download queue events, not through the return value
				// of enqueueDownloadTask.
				downloadQueue.addListener(new EnqueueRequestQueueListener(this, listenerModel.getCallbackHandler(),
						new DownloadQueueListener[0], requestParameters, mediaDownloadRequestListenerModel));
			}

			try {
				// Create a media task
				final MediaDownloadItem item = requestParameters.getItem();

				// Media Media Cache Item Internal

				final MediaCacheItemInternal cacheItem = new MediaCacheItemInternal(requestParameters);
				// Plugin attributes from the request's item are copied only when present;
				// otherwise the cache item keeps whatever its constructor set.
				final JSONObject downloadItemPluginAttributes = item.getPluginAttributes();
				if (downloadItemPluginAttributes != null) {
					cacheItem.setPluginAttributes(downloadItemPluginAttributes);
				}

				// Download Plug-ins
				final Map<String, MediaDownloadPluginInterface> pluginInterfaceMapById = getSupportedPlugins(item, MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPluginsById());
				// If no compatible plugin is selected, the null plugin makes the next line throw.
				// The catch below then reports the request as MEDIA_FORMAT_NOT_SUPPORTED.
				MediaDownloadPluginInterface downloadPlugin = getPluginSelector().selectDownloadPlugin(item, pluginInterfaceMapById);

				// Create our actual Media download task
				final MediaDownloadTask downloadTask = new MediaDownloadTask(cacheItem, downloadPlugin.createDownloadTask(cacheItem), serialThreadPool);
				// The request is passed along with the task. restoreQueuedItems passes null here
				// because restored items have no originating request.
				downloadQueue.enqueueDownloadTask(requestParameters, downloadTask);
			} catch (Exception exception) {
				// Any exception while building or enqueuing the task is logged, and the caller is
				// told the format is not supported, with the exception attached. The request still
				// counts as processed and is removed from the pending list.
				CoreManager.aLog().e(decodeString((byte) ENCODED_STRINGS[681], (byte) (ENCODED_STRINGS[923] - 1), (short) 672) + exception);

				if (processedItem != null) {
					new FutureListenerModel<MediaCacheItem>(listenerModel, new GenericFutureListener[]{processedItem}).onError(requestParameters,
							new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_FORMAT_NOT_SUPPORTED)
							.setErrorDescription(decodeString((byte) ENCODED_STRINGS[1229], (byte) (ENCODED_STRINGS[923] - 1), (short) 1322))
							.setException(exception).build());
				}
			}
		}

		// Remove all ready items
		pendingRequests.removeAll(processedItems);

	}


	/** Listener for file storage events **/
    FileStorageManager$FileStorageListener fileStorageListener;

    /**
     * Builds a new map containing only the registered plugins that can handle the item. It is
     * empty when none qualify and is returned read-only.
     */
    protected Map<String, MediaDownloadPluginInterface> getSupportedPlugins(MediaDownloadItem item, Map<String, MediaDownloadPluginInterface> downloadManagerPlugins) {
        final Map<String, MediaDownloadPluginInterface> compatiblePlugins = new HashMap<String, MediaDownloadPluginInterface>();
        for (final String pluginKey : downloadManagerPlugins.keySet()) {

            final MediaDownloadPluginInterface mediaDownloadPlugin = downloadManagerPlugins.get(pluginKey);

            // Warn about missing plug-ins
            if (mediaDownloadPlugin == null) {
                // A key mapped to null is logged and left out rather than failing the whole
                // lookup.
                CoreManager.aLog().w(MediaDownloadPluginInterface.class.getSimpleName() + decodeString((byte) ENCODED_STRINGS[789], (byte) ENCODED_STRINGS[52], (short) (stringSeed | 0x3a1)));
                // Exclude plug-ins that cannot handle the media item
            } else if (canHandleItem(item, mediaDownloadPlugin.getSupportedMediaContainers())) {
                compatiblePlugins.put(pluginKey, mediaDownloadPlugin);
            }
        }

        return Collections.unmodifiableMap(compatiblePlugins);
    }

    protected boolean canHandleItem(final DownloadItem item, final List<MediaContainerDescriptor> supportedContainers) {
        // Returns false with a warning when the item is not a MediaDownloadItem, when the plugin
        // lists no containers, or when the item has no container descriptor. Only when all three
        // are present does the descriptor's compatibility check decide.
        boolean handleItem = false;
        if (!(item instanceof MediaDownloadItem)) {
            CoreManager.aLog().w(decodeString((byte) ENCODED_STRINGS[681], (byte) ENCODED_STRINGS[464], (short) (ENCODED_STRINGS[464] | 0x351)) + MediaDownloadItem.class.getSimpleName());
        } else if (supportedContainers == null) {
            CoreManager.aLog().w(decodeString((byte) (ENCODED_STRINGS[710] + 1), (byte) ENCODED_STRINGS[472], (short) ENCODED_STRINGS[528]));
        } else {
            MediaContainerDescriptor mediaContainerDescriptor = ((MediaDownloadItem) item).getMediaContainerDescriptor();
            if (mediaContainerDescriptor == null) {
                CoreManager.aLog().w(decodeString((byte) ENCODED_STRINGS[258], (byte) ENCODED_STRINGS[464], (short) 1302) + MediaContainerDescriptor.class.getSimpleName()
                        + decodeString((byte) ENCODED_STRINGS[528], (byte) ENCODED_STRINGS[52], (short) 1254));
            } else {
                handleItem = mediaContainerDescriptor.isMediaFormatCompatible(supportedContainers);
            }
        }

        return handleItem;
    }

	final void onContentPurgeFinished(final String remoteUrl) {
		// Shares the counter with the other purge paths. For example, with a count of 2 the first
		// finish leaves 1 and does nothing; the second reaches 0 and posts the runnable with the
		// URL passed in by that last caller.
		activeOperationCount--;
		if ((activeOperationCount) <= 0) {
			activeOperationCount = 0;
            // The completion runs on the serial pool, after work already posted there, rather than
            // on the thread that finished the purge.
            serialThreadPool.post(new MediaDownloadManagerOnContentPurgeFinishedRunnable(this, this, remoteUrl));
		}
	}
	
	final void onItemPurgeFinished(final String uniqueId) {
		activeOperationCount--;
		if ((activeOperationCount) <= 0) {
			activeOperationCount = 0;
			// Same counting as onContentPurgeFinished, but the posted runnable carries the item's
			// unique id.
			serialThreadPool.post(new MediaDownloadManagerOnItemPurgeFinishedRunnable(this, this, uniqueId));
		}
	}

	static MediaCacheItemStateImpl buildCacheItemState(final MediaCacheItemPluginStatusInterface cacheItemPluginStatus, final MediaCacheItemInternal cacheItem) {
		final MediaCacheItemStateImpl mediaCacheItemState = new MediaCacheItemStateImpl();
		// The state is filled from the plug-in status before it is attached to the cache item and
		// to the stored record of that item (the caller's copy may hold an older cached state).
		mediaCacheItemState.updateCacheItemState(cacheItemPluginStatus);
		cacheItem.updateMediaCacheItemState(mediaCacheItemState);
		new StringBuilder().append(decodeString((byte) -ENCODED_STRINGS[148], (byte) ENCODED_STRINGS[317], (short) 1225)).append(cacheItemPluginStatus.getLicenseState())
				.append(decodeString((byte) -ENCODED_STRINGS[312], (byte) ENCODED_STRINGS[52], (short) (ENCODED_STRINGS[52] | 0x522))).append(cacheItemPluginStatus.getLicenseEndDate());

		final PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore();
		// The stored record is looked up by cache id. If none exists, only the in-memory item gets
		// the new state and nothing is saved.
		final MediaCacheItemInternal storedItem = playbackCacheStore.getCacheItem(cacheItem.getCacheId());
		if (storedItem != null) {
			storedItem.updateMediaCacheItemState(mediaCacheItemState);
			playbackCacheStore.saveCacheItem(storedItem);
		}
		// The same state object is attached to the item, to the stored record when one exists, and
		// returned to the caller.
		return mediaCacheItemState;
	}

	/**
	 * Puts the stored enqueued items back on the download queue; interrupted or failed items are queued again.
	 */
	static void restoreQueuedItems(final MediaDownloadManagerImpl downloadManager, final String id) {
		// Loads every item stored under the given id in any enqueued state and orders them with
		// EnqueuedItemComparator before they are queued again.
		List queuedItems = new PlaybackCacheStore(id).getCacheItemsByStates(CachedState.getEnqueuedStates());
		Collections.sort(queuedItems, new EnqueuedItemComparator(downloadManager));
		for (final Object queuedItem : queuedItems) {
			final MediaCacheItemInternal cacheItem = (MediaCacheItemInternal) queuedItem;
			try {
				String downloaderPluginId = cacheItem.getDownloaderPluginId();
				MediaDownloadPluginInterface downloadPlugin = MediaDownloadManagerPluginManager.getInstance()
						.getRegisteredDownloadPluginsById().get(downloaderPluginId);
				// Items stored as Downloading or Failed get Queued as their desired state; items
				// in other enqueued states keep theirs.
				if (cacheItem.getState() == CachedState.Downloading || cacheItem.getState() == CachedState.Failed) {
					cacheItem.setDesiredCacheState(CachedState.Queued);
				}
				// The plugin is looked up by the stored downloader id. A missing plugin makes this
				// line throw, and the catch skips that item.
				MediaDownloadTask downloadTask = new MediaDownloadTask(cacheItem, downloadPlugin.createDownloadTask(cacheItem), downloadManager.serialThreadPool);
				downloadManager.downloadQueue.enqueueDownloadTask(null, downloadTask);
			} catch (RuntimeException exception) {
				CoreManager.aLog().e(decodeString((short) 59, (byte) ENCODED_STRINGS[472], (short) 597) + cacheItem
						+ decodeString((byte) ENCODED_STRINGS[30], (byte) ENCODED_STRINGS[52], (short) 496), exception);
			}
		}
	}

	static void requestCachedItemStatus(final MediaDownloadManagerImpl downloadManager, final MediaCacheItemInternal cacheItem, final FutureListener callbackListener) {
		FutureListenerModel cacheItemListenerModel = new FutureListenerModel(downloadManager.listenerModel, new GenericFutureListener[]{callbackListener});
		String downloaderPluginId = cacheItem.getDownloaderPluginId();
		MediaDownloadPluginInterface downloadPlugin = MediaDownloadManagerPluginManager.getInstance()
				.getRegisteredDownloadPluginsById().get(downloaderPluginId);
		// A missing plugin is reported directly to the caller's listener with PLUGIN_NOT_FOUND,
		// while the success path below goes through the listener model.
		if (downloadPlugin == null) {
			byte valueOffset = ENCODED_STRINGS[90];
			new StringBuilder().append(decodeString((short) 63, valueOffset, (short) (valueOffset | 0x420))).append(cacheItem)
					.append(decodeString((byte) ENCODED_STRINGS[699], (byte) ENCODED_STRINGS[52], (short) (ENCODED_STRINGS[52] | 0x82)));
			callbackListener.onError(cacheItem,
					new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_NOT_FOUND)
					.setErrorDescription(decodeString((byte) ENCODED_STRINGS[76], (byte) -ENCODED_STRINGS[316], (short) 916)).build());
		} else {
			new StringBuilder().append(decodeString((byte) ENCODED_STRINGS[97], (byte) ENCODED_STRINGS[90], (short) 1201)).append(cacheItem)
					.append(decodeString((byte) (stringSeed & 0x1f8), (byte) ENCODED_STRINGS[52], (short) 1180));
			// CachedItemStatusListener receives the item and the wrapping model for reporting the
			// status the plugin returns.
			downloadPlugin.requestCachedItemStatus(cacheItem, new CachedItemStatusListener(downloadManager, cacheItem, cacheItemListenerModel));
		}
	}

	static void purgeContentInPlugins(final MediaDownloadManagerImpl downloadManager, final String remoteUrl) {
		List<MediaDownloadPluginInterface> registeredDownloadPlugins = MediaDownloadManagerPluginManager.getInstance()
				.getRegisteredDownloadPlugins();
		// With no registered plugins, completion is signalled at once on the calling thread, which
		// also decrements activeOperationCount. Otherwise the purge over all plugins is posted to
		// the serial pool.
		if (registeredDownloadPlugins.size() == 0) {
			downloadManager.onContentPurgeFinished(remoteUrl);
		} else {
			downloadManager.serialThreadPool.post(new PluginContentPurgeRunnable(downloadManager, remoteUrl, registeredDownloadPlugins));
		}
	}

	static void purgeItemInPlugins(final MediaDownloadManagerImpl downloadManager, final String uniqueId) {
		List<MediaDownloadPluginInterface> registeredDownloadPlugins = MediaDownloadManagerPluginManager.getInstance()
				.getRegisteredDownloadPlugins();
		// Same pattern for a single item: finish immediately when there are no plugins, else post
		// the per-plugin purge.
		if (registeredDownloadPlugins.size() == 0) {
			downloadManager.onItemPurgeFinished(uniqueId);
		} else {
			downloadManager.serialThreadPool.post(new PluginItemPurgeRunnable(downloadManager, downloadManager, uniqueId, registeredDownloadPlugins));
		}
	}

	/**
	 * Decodes a string from {@link #ENCODED_STRINGS}: each character is the previous one plus the next
	 * stored byte minus one.
	 */
	static String decodeString(short lengthOffset, byte valueOffset, short indexOffset) {
		// The result length is 94 minus lengthOffset, so it must be at least 1. A lengthOffset of
		// 94 fails on decoded[0], and anything larger gives a negative array size.
		int length = 94 - lengthOffset;
		int value = 117 - valueOffset;
		// Only length minus 1 bytes are read, from indexOffset + 4 through indexOffset + length +
		// 2, and all of them must fall inside the table. For example, lengthOffset 91 gives 3
		// characters: 117 minus valueOffset, then that plus ENCODED_STRINGS[indexOffset + 4] minus
		// 1, then that plus ENCODED_STRINGS[indexOffset + 5] minus 1.
		int index = indexOffset + 4;
		byte[] decoded = new byte[length];
		int last = length - 1;
		int position = 0;
		while (true) {
			decoded[position] = (byte) value;
			if (position == last) {
				// The hibyte constructor with 0 maps each byte to the char with the same low eight
				// bits. intern returns the shared canonical instance for equal text.
				return new String(decoded, 0).intern();
			}
			position++;
			// The sum is computed as an int and truncated to a byte only when stored, so only its
			// low eight bits matter.
			value = ENCODED_STRINGS[index] + value - 1;
			index++;
		}
	}

}
