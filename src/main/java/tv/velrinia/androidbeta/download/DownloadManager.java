package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.velrinia.androidbeta.content.database.UserContentDao;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

import static com.ixletor.core.config.exposed.CoreManager.aLog;

/**
 * Hooq Download Manager.
 *
 * <p>Provides a means to download movies.
 * Supports queuing , pause and resume of items.
 */
public class DownloadManager implements NetworkManagerListener, WrapperCallback {
    /**
     * Represents a sucessful operation.
     */
    public static final int DL_SUCCESS = 0;
    /**
     * Represents a Failed operation.
     */
    public static final int DL_FAILED = 1;
    /**
     * Request for a duplicate item in Queue.
     */
    public static final int DL_DUPLICATE_ITEM = 2;
    /**
     * Library Not associated OR Being in a Invalid State.
     */
    public static final int DL_INVALID_STATE = 4;
    /**
     * Represents an operation on an Invalid item/cache.
     */
    public static final int DL_INVALID_ITEM = 9;
    /**
     * Queue is busy with an earlier operation.
     */
    public static final int DL_QUEUE_FULL = 3;
    /**
     * Maximum number of pending download requests.
     */
    public static final int MAX_DOWNLOADS = 1;
    /**
     * pendingItems holds tasks still fetching download info, and items holds tasks known to the
     * queue. Both are keyed by content id.
     */
    private Map<String, ContentDownloadTask> pendingItems;
    private LibraryListener libraryListener;
    private MediaDownloadListener mediaListener;
    private INetworkManager networkManager;
    private String userId;
    private boolean initialized;
    private static DownloadManager instance;
    /** Represents the State of Item Population . */
    private boolean syncPending;
    /** Keeps a list of all downloaded items. */
    Map<String, ContentDownloadTask> items;
    /**
     * Gets the singleton instance.
     *
     * @return download manager instance
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
    /** Default Constructor. */
    private DownloadManager() {
        pendingItems = new HashMap<>();
        items = new HashMap<>();
    }

    /**
     * Controls the lifecycle of the <code>DownloadManager</code> class.
     */
    public void init() {
        aLog().d("Enter");
        // Later calls only log, so the library listener is registered once.
        if (!initialized) {
            libraryListener = new LibraryListener(this);
            LibraryManager.getInstance().addListener(libraryListener);
            // Called directly so a library that is already associated gets loaded. If it is not
            // associated, this only logs.
            onUserAssociated();
            initialized = true;
        } else
            aLog().w("Download Manager Already Initialized !");
    }
    /**
     * check if user is logged in.
     * @return state of user authentication
     */
    public boolean isAssociated() {
        return LibraryManager.getInstance().getState() == State.Associated;
    }

    /**
     * Checks Network Status.
     *
     * @return network status
     */
    private boolean isNetworkAvailable() {
        // A null network manager counts as no network, so no sync runs before an association.
        return networkManager != null && networkManager.getNetworkStatus() != NetworkStatus.NO_NETWORK_ACCESS;
    }

    /**
     * Getter for all downloaded items.
     *
     * @return downloaded items
     */
    public List<ContentDownloadTask> getItems() {
        // Returns a snapshot copy; changing the list does not touch the map.
        synchronized (this) {
            return new ArrayList<>(items.values());
        }
    }

    /**
     * Getter for a single item.
     *
     * @param contentId of the requested item
     * @return requested DownloadTask
     */
    public ContentDownloadTask getItem(final String contentId) {
        ContentDownloadTask task = items.get(contentId);
        if(task != null)
            aLog().d("%s,%s,%s",task.getContentId(),task.getContentItem(),task.getCachedState());
        return task;
    }

    /**
     * Get The User Context.
     */
    final void onUserAssociated() {
        aLog().d("Enter");
        State state = LibraryManager.getInstance().getState();
        if (state == State.Associated) {
            Association association = LibraryManager.getInstance().getAssociation();
            MediaDownloadManager mediaDownloadManager = LibraryManager.getInstance().getMediaDownloadManager();
            String id = association.getUser().getId();
            if (association.getMode() == Mode.Online) {
                // register a listener
                if (mediaListener == null) {
                    mediaListener = new MediaDownloadListener(DownloadManager.this);
                    mediaDownloadManager.addListener(mediaListener);
                }
            } else {
                if (mediaListener != null)
                    mediaDownloadManager.removeListener(mediaListener);
                mediaListener = null;
            }

            // The network listener is added once per association; onUserDissociated removes it and
            // nulls the field.
            if (networkManager == null) {
                networkManager = LibraryManager.getInstance().getNetworkManager();
                networkManager.addNetworkManagerListener(this);
            }

            // When the same user associates again, the reload is skipped and items are kept. A
            // first or changed user resets the items and marks a sync as due.
            if (userId != null && userId.equals(id)) {
                aLog().w("Ignoring duplicate request as already Populated for User %s", userId);
            } else {
                aLog().w("User association changed from %s to %s", userId, id);
                userId = id;
                // This must be set before loadItems, which may call syncItems at once; syncItems
                // does nothing while the flag is false.
                syncPending = true;
                loadItems(userId);
            }
        } else {
            aLog().w("Called in Invalid State %s", state);
        }
    }

    /**
     * Release all resource on dis-association.
     */
    final void onUserDissociated() {
        aLog().d("Enter %s", LibraryManager.getInstance().getState());
        // userId is nulled first so that loadItems clears items and returns before reading the
        // database.
        userId = null;
        syncPending = false;
        loadItems(userId);
        if (networkManager != null) {
            networkManager.removeNetworkManagerListener(this);
            networkManager = null;
        }
        MediaDownloadManager mediaDownloadManager = LibraryManager.getInstance().getMediaDownloadManager();
        if (mediaDownloadManager != null && mediaListener != null)
            mediaDownloadManager.removeListener(mediaListener);
        mediaListener = null;
    }

    /**
     * Getter.
     *
     * @return MediaDownloadManager
     */
    public MediaDownloadManager getMediaDownloadManager2() {
        return LibraryManager.getInstance().getMediaDownloadManager();
    }

    /**
     * Getter for a Media Cache Item.
     *
     * @param cacheId request item
     * @return media cache item
     */
    public MediaCacheItem getMediaCacheItem(final String cacheId) {
        MediaDownloadManager mediaDownloadManager = getMediaDownloadManager2();
        if (mediaDownloadManager != null) {
            return mediaDownloadManager.getMediaCacheItem(cacheId);
        } else {
            aLog().w("download manager is null !");
            return null;
        }
    }

    /**
     * Delegates a Single item to the download queue.
     *
     * @param contentItem requested @see {@link UserContentItem}
     * @param listener    download state listener
     * @return returns the status of the queuing operation
     */
    public int enqueueContent(final UserContentItem contentItem, final DownloadStateListener listener) {
        aLog().d("Enter");
        if (!isReady())
            return DL_INVALID_STATE;
        if (!isValidItem(contentItem))
            return DL_FAILED;
        // Duplicates are checked only against items still fetching info, not against items.
        if (hasEntry(pendingItems, contentItem.getContentAssetId()))
            return DL_DUPLICATE_ITEM;
        // With MAX_DOWNLOADS at 1, a single pending fetch makes every other new request return
        // DL_QUEUE_FULL.
        if (!isPendingEmpty())
            return DL_QUEUE_FULL;
        // reset to " isDownload !"
        if (!contentItem.isDownloaded()) {
            aLog().w("contentItem not set as Download ; Resetting it ");
            // The rebuilt item, with the download flag set, is what gets queued.
            UserContentItem item = new ContentItemBuilder(contentItem).download(true).build();
            startDownload(new ContentDownloadTask(item, listener));
        } else {
            startDownload(new ContentDownloadTask(contentItem, listener));
        }
        // DL_SUCCESS means only that the info fetch started. The result arrives through
        // onDownloadInfoReady or onDownloadError.
        return DL_SUCCESS;
    }

    /**
     * Enqueue a <code>DownloadTask</code> with the Download queue.
     *
     * @param task     containing download parameters
     * @param listener for download state  changes
     * @return operation status
     */
    public int enqueueItem(final ContentDownloadTask task, final DownloadStateListener listener) {
        aLog().d("Enter");
        if (!isReady())
            return DL_INVALID_STATE;
        // Unlike enqueueContent, this checks items, not pendingItems.
        if (hasEntry(items, task.getContentId())) {
            return DL_DUPLICATE_ITEM;
        }
        // The task must already carry a download request with a non-null audio track list.
        if (!hasValidTracks(task.getDownloadRequest())) {
            return DL_FAILED;
        }
        // A null listener replaces, and so clears, the task's current listener.
        if(listener == null || !listener.equals(task.getListener()))
            task.setListener(listener);
        resumeDownload(task);
        return DL_SUCCESS;
    }

    /**
     * Pause or resume download item.
     *
     * @param toPause  true for pause , false for resume
     * @param contentId item to operate upon
     * @param listener to inform of result changes
     * @return operation status
     */
    public int pauseOrResume(final boolean toPause, final String contentId, final DownloadStateListener listener) {
        aLog().d("Enter");
        MediaDownloadManager mediaDownloadManager = getMediaDownloadManager2();
        ContentDownloadTask task = findItem(contentId);
        if (!isReady())
            return DL_INVALID_STATE;
        if (mediaDownloadManager == null) {
            aLog().e("Invalid State ");
            return DL_INVALID_STATE;
        }
        if (task == null) {
            aLog().e("Requested item not found in Download Queue");
            return DL_INVALID_ITEM;
        }
        MediaCacheItem cacheItem = mediaDownloadManager.getMediaCacheItem(task.getCacheId());
        if (cacheItem == null)
            return DL_INVALID_ITEM;
        // Resume is allowed only from Queued, Failed or Paused.
        if (!toPause) {
            switch (cacheItem.getState()) {
                case Queued:
                case Failed:
                case Paused:
                    break;
                default:
                    return DL_INVALID_STATE;
            }
        }
        // Pause is allowed only while Downloading.
        if (toPause && cacheItem.getState() != CachedState.Downloading)
            return DL_INVALID_STATE;

        if (listener != null)
            task.setListener(listener);

        // The task is marked active before the asynchronous pause or resume request is issued.
        setTaskActive(task, true);
        if (toPause) {
            mediaDownloadManager.pauseDownload(cacheItem, new PauseListener(DownloadManager.this, task, cacheItem));

        } else {
            mediaDownloadManager.resumeDownload(cacheItem, new ResumeListener(DownloadManager.this, task, cacheItem));
        }
        return DL_SUCCESS;
    }

    /**
     * Cancels a running Download task.
     *
     * @param contentId asset id
     * @param listener  for download state changes
     * @return operation status
     */
    public int cancelItem(final String contentId, final ContentActionListener listener) {
        aLog().d("Enter");
        if (!isReady())
            return DL_INVALID_STATE;
        ContentDownloadTask task = getItem(contentId);
        if (task == null)
            return DL_INVALID_ITEM;
        // The flag is cleared again in onDeleteSuccess or onDeleteFailure.
        setTaskActive(task, true);
        new DownloadItemDeleter(task, this, listener).start();
        return DL_SUCCESS;
    }

    // helper methods

    /**
     * Enqueue A new Download Request Fetches all required details.
     *
     * @param downloadTask with or with out download request info
     */
    private void startDownload(final ContentDownloadTask downloadTask) {
        // Added before the fetcher starts, so a concurrent enqueueContent sees this task as a
        // duplicate or as a full queue.
        addPending(downloadTask); // makes visible to other clients
        DownloadInfoFetcher downloadInfoFetcher = new DownloadInfoFetcher(downloadTask, this);
        downloadInfoFetcher.start();
    }

    /**
     * Successful Callback on fetching Default video and Audio Tracks for Download.
     *
     * @param downloadTask        downloadTask
     * @param downloadRequestInfo downloadRequestInfo
     */
    protected void onDownloadInfoReady(final ContentDownloadTask downloadTask,
                                       final MediaDownloadRequestInformation downloadRequestInfo) {
        aLog().d("Enter");
        // Removed before the task event is posted, which frees the single pending slot.
        removePending(downloadTask);
        downloadTask.setDownloadRequest(new MediaDownloadRequest(downloadRequestInfo));
        downloadTask.postTaskEvent(this,downloadTask);
    }

    /**
     * Reports an Error on the error available.
     *
     * @param pendingTask pendingTask
     * @param type        type of error
     * @param error       error
     */
    protected void onDownloadError(final ContentDownloadTask pendingTask, final int type,
                                   final ServiceError error) {
        aLog().e("Enter %d %s", type, error);
        // Freed on error as well, so the same item can be requested again.
        removePending(pendingTask);
        pendingTask.postError(pendingTask.getContentItem(), type, error);
    }

    /**
     * Invokes the Item Queue Syncer.
     */
    private void syncItems() {
        if (syncPending) {
            DownloadSyncer itemsSyncer = new DownloadSyncer(getItems(), this);
            itemsSyncer.start();
        } else {
            aLog().w("download sync already completed !");
        }
    }

    /**
     * Post cleanup of queue . Does a Local Cleanup. Callback from <code>DownloadSyncer</code>
     * clients to intimate Download Queue Items have been possibly removed from the local.
     *
     * @param removedTasks keeps track of all possible items removed from the queue
     */
    protected void onItemsRemoved(final List<ContentDownloadTask> removedTasks) {
        aLog().d("Enter %s", removedTasks);
        removeItems(removedTasks);
        // Cleared only after a completed sync. After onQueueError the flag stays set, so the next
        // network change retries.
        synchronized (this) {
            syncPending = false;
        }
    }

    /**
     * Callback when Error occurs in Syncing.
     *
     * @param errorCode type of error
     * @param error     error
     */
    protected void onQueueError(final int errorCode, final ServiceError error) {
        aLog().d("Enter %d %s", errorCode, error);
    }

    /**
     * Adds a Download Task to a Download queue.
     *
     * @param task to add
     */
    private void resumeDownload(final ContentDownloadTask task) {
        aLog().d("Enter");
        // Put in items and marked active before the enqueuer starts. onDownloadEnqueued clears the
        // flag; onDownloadFailed clears it and drops the item.
        addItem(task);
        setTaskActive(task, true);

        DownloadEnqueuer itemEnqueuer = new DownloadEnqueuer(task, this);
        itemEnqueuer.start();
    }

    /**
     * Post Enqueue Process success callback .
     *
     * @param pendingTask request task
     */
    protected void onDownloadEnqueued(final ContentDownloadTask pendingTask) {
        aLog().d("Enter");
        setTaskActive(pendingTask, false);
        MediaCacheItem cacheItem = pendingTask.getCacheItem();
        if (cacheItem == null) {
            aLog().e("After Download Enqueue Process Success , cacheItem cannot be null ! Found a Bug !");
        } else {
            CachedState state = cacheItem.getState();
            // A Queued item is reported as newly added; any other state is reported as it is.
            if(state == CachedState.Queued){
                pendingTask.postItemAdded(pendingTask.getContentItem());
            } else {
                pendingTask.postCachedState(pendingTask.getContentItem(),state);
            }
        }
    }

    /**
     * Failed to proceed with Download enqueue process.
     *
     * @param pendingTask       request task
     * @param errorCode type of error
     * @param error     error
     */
    protected void onDownloadFailed(final ContentDownloadTask pendingTask, final int errorCode,
                                    final ServiceError error) {
        aLog().e("Enter %d %s", errorCode, error);
        setTaskActive(pendingTask, false);
        // Dropping the item after a failure lets the same content be enqueued again.
        removeItem(pendingTask);
        pendingTask.postError(pendingTask.getContentItem(), errorCode, error);
    }

    /**
     * Remove a given item.
     *
     * @param taskToRemove the item to remove
     */
    protected void onDeleteSuccess(final ContentDownloadTask taskToRemove, final ContentActionListener listener) {
        aLog().d("Enter");
        setTaskActive(taskToRemove, false);
        removeItem(taskToRemove);
        if (listener != null)
            listener.onContentItemRemoved(taskToRemove.getContentItem());
    }

    /**
     * Error on Deletion.
     *
     * @param taskToRemove the item to remove
     * @param listener     a content action listener
     * @param errorCode    type of error
     * @param error        error
     */
    protected void onDeleteFailure(final ContentDownloadTask taskToRemove, final ContentActionListener listener,
                                   final int errorCode, final ServiceError error) {
        aLog().e("Enter %d %s", errorCode, error);
        setTaskActive(taskToRemove, false);
        // On failure the item stays in items and only the active flag is cleared.
        if (listener != null)
            listener.onContentItemRemoveFailed(taskToRemove.getContentItem(), errorCode, error);
    }

    /**
     * Loader for items.
     * Caution : Do not call this on main/ui thread as it performs a IO Operation.
     *
     * @param userId of an associated user
     */
    private void loadItems(final String userId) {
        aLog().d("Enter %s", userId);
        // resets all items
        synchronized (this) {
            // Cleared even when there is no user, so dissociation leaves an empty list.
            items.clear();
        }
        // Tests the field rather than the parameter; every call shown passes the field.
        if (this.userId == null || this.userId.isEmpty()) {
            aLog().w("UserID cannot be null or Empty !");
            return;
        }
        // Database read on the calling thread.
        List<UserContentItem> existingItems = UserContentDao
                .getInstance(VstbLibraryManager.getContext())
                .getDownloadedItems(userId, true);
        logContentItems(existingItems);
        synchronized (this) {
            for (UserContentItem contentItem : existingItems) {
                items.put(contentItem.getContentAssetId(), new ContentDownloadTask(contentItem));
            }
        }

        // fetches and updates current states of all items.
        requestCachedItems();
        // Without network, the sync waits for onNetworkStatusChanged.
        if (isNetworkAvailable()) {
            syncItems();
        }
    }

    /**
     * Looks up for concurrent cached and queued items and updates local data accordingly.
     */
    private void requestCachedItems() {
        MediaDownloadManager downloadManager = LibraryManager.getInstance().getMediaDownloadManager();
        // Both requests go out together; their results come back through listeners holding this
        // manager.
        downloadManager.requestAllCachedItems(new CachedItemsListener(this));
        downloadManager.requestQueuedItems(new QueuedItemsListener(this));
    }

    /**
     * Add an item to the pending queue.
     *
     * @param task task for the item
     */
    private synchronized void addPending(final ContentDownloadTask task) {
        pendingItems.put(task.getContentId(), task);
    }

    /**
     * Remove an item from the pending queue.
     *
     * @param task task for the item
     */
    private synchronized void removePending(final ContentDownloadTask task) {
        pendingItems.remove(task.getContentId());
    }

    /**
     * Insert an item to the download queue.
     *
     * @param task task for the item
     */
    private synchronized void addItem(final ContentDownloadTask task) {
        items.put(task.getContentId(), task);
    }

    /**
     * Remove an item from the download queue.
     *
     * @param task task for the item
     */
    private synchronized void removeItem(final ContentDownloadTask task) {
        items.remove(task.getContentId());
    }

    /**
     * Remove an item from the download queue.
     *
     * @param tasks list of items to remove
     */
    private synchronized void removeItems(final List<ContentDownloadTask> tasks) {
        for (ContentDownloadTask task : tasks){
            ContentDownloadTask wrapper = items.remove(task.getContentId());
            if(wrapper != null)
                aLog().w("Removed %s",wrapper);
            else
                aLog().e("Failred to Remove %s",task);
        }
    }

    /**
     * Sets the active flag on Tasks.
     * A Task is active if currently any of the clients own it's access
     * If Active , only the owner can modify the item
     *
     * @param task the task to set active or inactive
     * @param active the active flag
     */
    synchronized void setTaskActive(final ContentDownloadTask task , final boolean active){
        task.setActive(active);
    }

    private synchronized ContentDownloadTask findItem(String contentId) {
        return items.get(contentId);
    }

    // validation methods
    /**
     * Check if Library is associated and Online.
     */
    private boolean isReady() {
        // Checks run in this order: initialized, then Associated, then Online mode.
        if (!initialized)
            return false;
        if (LibraryManager.getInstance().getState() != State.Associated) {
            aLog().w("Library Not Associated");
            return false;
        }
        if (LibraryManager.getInstance().getAssociation().getMode() != Mode.Online) {
            aLog().w("Library Not in Online Mode");
            return false;
        }
        return true;
    }

    /**
     * validates pending queue for capacity.
     *
     * @return capacity status
     */
    private boolean isPendingEmpty() {
        return (pendingItems.size() < MAX_DOWNLOADS);
    }

    /**
     * validates content item instance.
     *
     * @param contentItem to validate
     * @return validation status
     */
    private static boolean isValidItem(final UserContentItem contentItem) {
        if (contentItem == null) {
            aLog().e("contentItem cannot be null");
            return false;
        }

        String assetId = contentItem.getContentAssetId();
        String uuid = contentItem.getContentUuid();
        String userId = contentItem.getUserId();

        if (assetId == null || assetId.isEmpty()) {
            aLog().e("Invalid assetID %s", assetId);
            return false;
        }

        if (uuid == null || uuid.isEmpty()) {
            aLog().e("Invalid UUID %s", uuid);
            return false;
        }

        if (userId == null || userId.isEmpty()) {
            aLog().e("Invalid UserID %s", userId);
            return false;
        }
        return true;
    }

    /**
     * validates availability and instance of selected audio and video tracks
     *
     * @param request instance for the given download
     * @return tracks availability
     */
    private static boolean hasValidTracks(final MediaDownloadRequest request) {
        if (request.getVideoTrack() == null) {
            aLog().e("Video tracks cannot be null!");
            return false;
        } else if (request.getAudioTracks().size() < 1) {
            aLog().e("Audio tracks cannot be empty!");
            return false;
        }
        return true;
    }

    /**
     * checks for possible duplicates in a given map.
     *
     * @param container to search in
     * @param itemId    asset id
     * @return state of entry presence
     */
    private boolean hasEntry(final Map<String, ContentDownloadTask> container, final String itemId) {
        // A key mapped to null counts as absent.
        return (container.get(itemId) != null);
    }

    // NetworkListener
    @Override
    public void onNetworkStatusChanged(NetworkStatus networkStatus) {
        // Any status other than no access triggers syncItems, which only logs once syncPending is
        // false.
        if (networkStatus != NetworkStatus.NO_NETWORK_ACCESS) {
            syncItems();
        }
    }

    static void logItems(final Map<String, ContentDownloadTask> container) {
        if (container == null || container.size() == 0) {
            aLog().d("items empty ");
        } else {
            int i = 0;
            for (ContentDownloadTask task : container.values()) {
                aLog().d("item[%d] = %s,%s,%s", i, task.getContentId(), task.getContentItem(),task.getCachedState());
                i++;
            }
        }
    }

    private static void logContentItems(final List<UserContentItem> container){
        if (container == null || container.size() == 0) {
            aLog().d("items empty ");
        } else {
            int i = 0;
            for (UserContentItem item : container) {
                aLog().d("item[%d] = %s", i, item);
                i++;
            }
        }
    }
}
