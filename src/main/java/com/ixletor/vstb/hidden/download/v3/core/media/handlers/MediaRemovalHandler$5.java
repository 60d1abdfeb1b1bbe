package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

/**
 * Runs once playback of the item has been shut down. It rebinds the service connection and then
 * removes the item, whatever playback item was returned.
 */
class MediaRemovalHandler$5 implements FutureCallbackListener<PlaybackItem> {
   final BoundServiceConnection session;
   final MediaCacheItemInternal item;
   final String cacheStorePath;
   final boolean deleteFromStore;
   final MediaRemovalHandler handler;

   MediaRemovalHandler$5(MediaRemovalHandler handler, BoundServiceConnection conn, MediaCacheItemInternal item, String cacheStorePath, boolean deleteFromStore) {
      this.handler = handler;
      this.session = conn;
      this.item = item;
      this.cacheStorePath = cacheStorePath;
      this.deleteFromStore = deleteFromStore;
   }

   @Override
   public void onComplete(Object identifier, PlaybackItem playbackItem) {
      this.session.bind();
      this.handler.removeItem(this.item, this.cacheStorePath, this.deleteFromStore);
   }
}
