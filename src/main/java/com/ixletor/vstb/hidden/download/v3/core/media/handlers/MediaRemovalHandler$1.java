package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import java.util.List;

/**
 * Turns the batch result into a single-item result. No failures means the item is reported with a
 * null error. Otherwise only the first failure's item and error are passed on.
 */
class MediaRemovalHandler$1 implements MediaRemovalHandler$RemoveItemsListener {
   final MediaRemovalHandler$RemoveItemListener completionListener;
   final MediaCacheItemInternal item;
   final MediaRemovalHandler handler;

   MediaRemovalHandler$1(MediaRemovalHandler handler, MediaRemovalHandler$RemoveItemListener completionListener, MediaCacheItemInternal item) {
      this.handler = handler;
      this.completionListener = completionListener;
      this.item = item;
   }

   @Override
   public void onRemovalsComplete(List<MediaCacheItemInternal> removedItems, List<Pair<MediaCacheItemInternal, ErrorInfo>> failures) {
      if (failures.isEmpty()) {
         this.completionListener.onRemovalComplete(this.item, null);
      } else {
         this.completionListener.onRemovalComplete(failures.get(0).first, failures.get(0).second);
      }

   }
}
