/*
 * Authenticates a batch of cached downloads with one request per item and gathers the outcomes
 * into a single verification response. start launches a media authentication process for each
 * item. Each reply comes back through AuthResponseListener into onItemAuthenticated, which records
 * either a success id or an error and decrements the shared pending counter. The reply that brings
 * the counter to zero moves it to the completed marker and builds the response from the cache
 * store. cancel moves the counter to the cancelled marker, so any later reply is dropped.
 */
package com.ixletor.vstb.openvideoservice;

import android.util.Pair;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.network.process.DefaultMediaVerificationProcessRequestResponse;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadAuthTask {
    private final int completedState = -100;
    private final int cancelledState = -200;
    private final List<MediaCacheItem> expiredItems;
    private final Map<String, ErrorInfo> failedErrors = new HashMap();
    private final List<MediaCacheItem> items;
    /**
     * Starts at the item count. A non-negative value means requests are outstanding, -100 means
     * the response was sent, and -200 means the task was cancelled.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    private final OpenVideoMediaVerificationProcess owner;
    private final Set<String> authorizedIds = new HashSet();

    public DownloadAuthTask(OpenVideoMediaVerificationProcess owner2, ArrayList<MediaCacheItem> items2, ArrayList<MediaCacheItem> expiredItems2) {
        this.owner = owner2;
        this.items = items2;
        this.expiredItems = expiredItems2;
        this.pendingCount.set(this.items.size());
    }

    public final void start() {
        int size = this.items.size();
        // Each process is flagged to ignore the cache before it is started.
        for (int i = 0; i < size; i++) {
            MediaAuthenticationRequestProcess request = LibraryManager.getInstance().getPluginManager().getProcessFactory().getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.DownloadAuthenticationRequest, this.items.get(i), new AuthResponseListener(this, this.items.get(i).getId(), (byte) 0));
            request.setIgnoreCache(true);
            request.initiateProcess();
        }
        // With no items, no reply will ever arrive, so finish is called here. The counter is
        // already 0, so the response goes out immediately.
        if (size == 0) {
            finish();
        }
    }

    /**
     * Synchronized so that concurrent replies do not write the two collections at the same time.
     * After completion or cancel the counter is negative; for example, -200 decrements to -201,
     * which is below zero, so the reply is logged and ignored.
     */
    public final synchronized void onItemAuthenticated(MediaAuthenticationRequestProcessResponse response, String itemId) {
        if (this.pendingCount.decrementAndGet() < 0) {
            CoreManager.aLog().w("Process was cancelled or finished. Count=" + this.pendingCount.get());
            return;
        }
        ErrorInfo error = response.getError();
        if (error != null) {
            this.failedErrors.put(itemId, error);
        } else {
            this.authorizedIds.add(itemId);
        }
        finish();
    }

    private void finish() {
        // compareAndSet from 0 lets only one caller build the response. With 2 items, the first
        // reply takes the counter to 1 and finish does nothing; the second reply takes it to 0 and
        // sends the response.
        if (this.pendingCount.compareAndSet(0, -100)) {
            List<MediaCacheItemInternal> allMediaItems = new PlaybackCacheStore(this.owner.userId).getAllCacheItems();
            List<MediaCacheItem> cachedItems = new ArrayList<>();
            List<Pair<MediaCacheItem, ErrorInfo>> errorItems = new ArrayList<>();
            // Only items still present in the cache store are reported, so an id that was
            // authenticated but is no longer cached is left out. An id held in both collections
            // would appear in both lists.
            if (allMediaItems != null && !allMediaItems.isEmpty()) {
                int size = allMediaItems.size();
                for (int i = 0; i < size; i++) {
                    MediaCacheItem item = allMediaItems.get(i);
                    String id = allMediaItems.get(i).getId();
                    if (this.authorizedIds.contains(id)) {
                        cachedItems.add(item);
                    }
                    if (this.failedErrors.containsKey(id)) {
                        errorItems.add(new Pair(item, this.failedErrors.get(id)));
                    }
                }
            }
            this.owner.deliverResponse(new DefaultMediaVerificationProcessRequestResponse.ResponseBuilder(this.owner.requestType).setUpdatedMediaItemList(cachedItems).setFailedItemList(errorItems).setExpiredMediaItemList(this.expiredItems).build());
        }
    }

    public final void cancel() {
        // Sets the counter to the cancelled marker whatever its previous value, so any reply that
        // arrives afterwards decrements below zero and is discarded.
        if (this.pendingCount.getAndSet(-200) >= 0) {
        }
    }
}
