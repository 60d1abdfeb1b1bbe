/*
 * Value holder for one queued removal request: the cache store path, the items to remove, whether
 * their store entries are dropped or only marked Deleted, and the listener told when the whole
 * batch ends.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import java.util.List;

class MediaRemovalHandler$MediaRemovalHandlerQueueTask {
   final String cacheStorePath;
   final List<MediaCacheItemInternal> items;
   final boolean deleteFromStore;
   final MediaRemovalHandler$RemoveItemsListener listener;

   private MediaRemovalHandler$MediaRemovalHandlerQueueTask(String cacheStorePath, List<MediaCacheItemInternal> items, boolean deleteFromStore, MediaRemovalHandler$RemoveItemsListener listener) {
      this.cacheStorePath = cacheStorePath;
      this.items = items;
      this.deleteFromStore = deleteFromStore;
      this.listener = listener;
   }

   /**
    * The trailing byte is ignored and only picks this package-visible overload, which the enqueue
    * runnable uses to reach the private constructor.
    */
   MediaRemovalHandler$MediaRemovalHandlerQueueTask(String cacheStorePath, List items, boolean deleteFromStore, MediaRemovalHandler$RemoveItemsListener listener, byte unused) {
      this(cacheStorePath, items, deleteFromStore, listener);
   }
}
