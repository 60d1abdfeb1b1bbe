package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

/**
 * Handles the next pending item as its own posted step, so items do not chain through nested
 * direct calls.
 */
class MediaRemovalHandler$4 implements Runnable {
   final String cacheStorePath;
   final boolean deleteFromStore;
   final MediaRemovalHandler handler;

   MediaRemovalHandler$4(MediaRemovalHandler handler, String cacheStorePath, boolean deleteFromStore) {
      this.handler = handler;
      this.cacheStorePath = cacheStorePath;
      this.deleteFromStore = deleteFromStore;
   }

   @Override
   public void run() {
      this.handler.processNext(this.cacheStorePath, this.deleteFromStore);
   }
}
