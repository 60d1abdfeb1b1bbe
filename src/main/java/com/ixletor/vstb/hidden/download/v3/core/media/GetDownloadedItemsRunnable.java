/*
 * Collects the cache items whose state is Downloaded from a fresh PlaybackCacheStore and reports
 * them to a single listener as an unmodifiable list. Delivery goes through a FutureListenerModel
 * wrapping the listenerModel of the manager handed to safeRun.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GetDownloadedItemsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
   final MediaDownloadManagerImpl manager;
   final FutureListener listener;

   /**
    * referent is passed to the WeakRunnable base and manager is only stored in the field; safeRun
    * uses the instance it is given.
    */
   GetDownloadedItemsRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, FutureListener listener) {
      super(referent);
      this.manager = manager;
      this.listener = listener;
   }

   @Override
   protected void safeRun(MediaDownloadManagerImpl manager) {
      PlaybackCacheStore cacheStore = new PlaybackCacheStore();
      List<MediaCacheItem> resultCacheItems = new ArrayList<MediaCacheItem>(cacheStore.getCacheItemsByState(CachedState.Downloaded));
      // The second list is created with capacity equal to the first list's size and then filled
      // with the same items in the same order.
      List<MediaCacheItem> results = new ArrayList<MediaCacheItem>((resultCacheItems.size()));
      results.addAll(resultCacheItems);
      // The model combines the manager's listenerModel with this runnable's single listener, so
      // the result goes out through the manager's notification setup.
      FutureListenerModel<List<MediaCacheItem>> listenerModel = new FutureListenerModel<List<MediaCacheItem>>(manager.listenerModel, new GenericFutureListener[]{this.listener});
      // There is no request key, so null is passed, and no Downloaded items still yields an empty
      // list on the success path.
      listenerModel.onSuccess(null, Collections.unmodifiableList(results));
   }
}
