/*
 * Handles the result of the rights batch sync for OpenVideoMediaVerificationProcess. On success it
 * sorts the returned sessions by index into items to refresh, expired ids and denied ids, and adds
 * stored download rights whose start time has passed. It then deletes denied downloads and either
 * starts a DownloadAuthTask for the cached items to refresh or replies directly with the expired
 * list. On failure it wraps the error, cancels any running task and replies with that error. Both
 * paths check the owner's completed flag, so nothing is sent after cancel or completion.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.network.process.DefaultMediaVerificationProcessRequestResponse;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RightsBatchSyncListener implements RightsObjectBatchSyncListener {
    private final OpenVideoMediaVerificationProcess owner;
    private final String userId;

    public RightsBatchSyncListener(OpenVideoMediaVerificationProcess owner2, String userId2) {
        this.owner = owner2;
        this.userId = userId2;
    }

    @Override
    public final void onSuccess(ArrayList<SessionInfo> sessionInfo) {
        // A process that was already cancelled or answered is ignored here, before any cache or
        // download changes are made.
        if (this.owner.completed.get()) {
            CoreManager.aLog().e("Process was cancelled");
            return;
        }
        Set<String> expiredIds = new HashSet<>();
        Map<String, ContentItem> updatingItems = new HashMap<>();
        int size = sessionInfo.size();
        HashSet hashSet = new HashSet();
        for (int i = 0; i < size; i++) {
            SessionInfo session = sessionInfo.get(i);
            int index = session.getIndex();
            Object[] objArr = {String.valueOf(index)};
            // Index 2 or 3 adds an item to refresh, keyed by token, with the label and with the
            // count as its type. Index 4 marks the token expired, index 5 marks it denied, and any
            // other value is skipped.
            switch (index) {
                case 2:
                case 3:
                    String key = session.getToken();
                    // The first session for a token is kept; a repeated token is only logged.
                    if (!updatingItems.containsKey(key)) {
                        ContentItem content = new ContentItem(session.getToken(), session.getLabel());
                        content.setType(session.getCount());
                        updatingItems.put(key, content);
                        break;
                    } else {
                        CoreManager.aLog().w("Warning: Duplicate Key detected in expired items set: " + key);
                        break;
                    }
                case 4:
                    expiredIds.add(session.getToken());
                    break;
                case 5:
                    hashSet.add(session.getToken());
                    break;
            }
        }
        List<ContentRecord> storedRecords = new RightsObjectStore(this.userId).getRightsObjects(RightsObjectType.DOWNLOAD);
        int size2 = storedRecords.size();
        for (int i2 = 0; i2 < size2; i2++) {
            ContentRecord storedRo = storedRecords.get(i2);
            // The start time is compared with the later of server time and device time, so a
            // record is due if either clock has passed it. Example: server 1000, device 900 and
            // start 950 give 1000 > 950, so the record qualifies.
            if (Math.max(new OpenVideoSettings().getServerTime().longValue(), System.currentTimeMillis()) > storedRo.getStartTime().longValue()) {
                String id = storedRo.getId();
                // Denied ids, and ids already added from the sync, keep their state. Any other due
                // record is added with its first context path.
                if (!hashSet.contains(id) && !updatingItems.containsKey(id)) {
                    String key2 = storedRo.getId();
                    updatingItems.put(key2, new ContentItem(key2, storedRo.getContentItem().getFirstContextPath()));
                }
            }
        }
        // Denied items are removed from downloads before the refresh list is matched against the
        // cache.
        removeDeniedMediaItems(hashSet);
        new StringBuilder("Items Requiring Updates: ").append(updatingItems);
        ArrayList arrayList = new ArrayList();
        // Expired items are only collected when something needs updating. With no updates, the
        // response carries an empty expired list.
        if (updatingItems.size() > 0) {
            List<MediaCacheItemInternal> allMediaItems = new PlaybackCacheStore(this.userId).getAllCacheItems();
            ArrayList<MediaCacheItem> cachedItems = new ArrayList<>();
            int size3 = allMediaItems.size();
            for (int i3 = 0; i3 < size3; i3++) {
                MediaCacheItem item = allMediaItems.get(i3);
                String id2 = item.getId();
                if (updatingItems.containsKey(id2)) {
                    cachedItems.add(item);
                }
                if (expiredIds.contains(id2)) {
                    arrayList.add(item);
                }
            }
            // When no refresh id matches a cached item, control falls through and the process
            // replies with the expired list alone.
            if (!cachedItems.isEmpty()) {
                DownloadAuthTask downloadAuthTask = new DownloadAuthTask(this.owner, cachedItems, arrayList);
                this.owner.downloadAuthTask = downloadAuthTask;
                downloadAuthTask.start();
                return;
            }
            CoreManager.aLog().e("Updated was required with the rights in the database but it was cancelled because matching cached item was not found.");
        }
        this.owner.deliverResponse(new DefaultMediaVerificationProcessRequestResponse.ResponseBuilder(this.owner.requestType).setExpiredMediaItemList(arrayList).build());
    }

    private void removeDeniedMediaItems(HashSet<String> hashSet) {
        if (!hashSet.isEmpty()) {
            List<MediaCacheItemInternal> list = new PlaybackCacheStore(this.userId).getAllCacheItems();
            List<MediaCacheItem> arrayList = new ArrayList<>();
            int size2 = list.size();
            HashSet hashSet2 = new HashSet();
            for (int i = 0; i < size2; i++) {
                MediaCacheItem qpdlItem = list.get(i);
                // The second set keeps one item per cache id, so each cached download is removed
                // once even when several entries share it.
                if (hashSet.contains(qpdlItem.getId()) && hashSet2.add(qpdlItem.getCacheId())) {
                    arrayList.add(qpdlItem);
                }
            }
            MediaDownloadManager manager = LibraryManager.getInstance().getMediaDownloadManager();
            if (manager == null) {
                CoreManager.aLog().w(MediaDownloadManager.class.getSimpleName() + " is null");
            } else if (!arrayList.isEmpty()) {
                int size = arrayList.size();
                for (int i2 = 0; i2 < size; i2++) {
                    manager.removeItem(arrayList.get(i2), null);
                }
            }
        }
    }

    @Override
    public final void onFailure(ErrorInfo error) {
        // The incoming error is kept as the internal error of a new unknown-response error.
        ErrorInfo returnError = new OpenVideoServerErrorInfo.Builder(OpenVideoServerResponseCode.QPOV_RESPONSE_UNKNOWN).setInternalError(error).setErrorDescription("Error occurred while processing batch action request").build();
        // Only the first completer replies. A running DownloadAuthTask is cancelled so its later
        // replies are dropped, and the flag is already set, so it cannot send a second response.
        if (this.owner.completed.compareAndSet(false, true)) {
            if (this.owner.downloadAuthTask != null) {
                this.owner.downloadAuthTask.cancel();
            }
            if (this.owner.responseListener != null) {
                this.owner.responseListener.onComplete(new DefaultMediaVerificationProcessRequestResponse.ResponseBuilder(this.owner.requestType).setError(returnError).build());
            }
        }
    }
}
