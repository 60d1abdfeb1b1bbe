package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import android.util.Pair;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

/**
 * Receives the plugin's removeCachedItem result. On success the store is updated, the item counts
 * as removed, and the next step is posted.
 */
class MediaRemovalHandler$6 implements GenericFutureListener<CacheItemPluginInterface, PluginDownloaderErrorInfo> {
   final MediaCacheItemInternal item;
   final String cacheStorePath;
   final boolean deleteFromStore;
   final MediaRemovalHandler handler;
   private static int seed = 152;
   private static int opaqueCounter = 0;
   private static final byte[] stringTable;
   private static int opaqueState = 1;

   MediaRemovalHandler$6(MediaRemovalHandler handler, MediaCacheItemInternal item, String cacheStorePath, boolean deleteFromStore) {
      this.handler = handler;
      this.item = item;
      this.cacheStorePath = cacheStorePath;
      this.deleteFromStore = deleteFromStore;
   }

   @Override
   public void onSuccess(Object identifier, CacheItemPluginInterface data) throws Exception {
      StringBuilder builder = new StringBuilder();
      byte offset = (byte)(seed & 0x2e);
      byte tableValue = (byte)stringTable[33];
      builder.append(decodeString(offset, tableValue, (byte)(tableValue | 0x32)).intern()).append(this.item);
      MediaRemovalHandler.deleteFromStore(this.item, this.cacheStorePath, this.deleteFromStore);
      this.handler.removedItems.add(this.item);
      this.handler.postable.post(new MediaRemovalHandler$4(this.handler, this.cacheStorePath, this.deleteFromStore));
   }

   @Override
   public void onError(Object identifier, PluginDownloaderErrorInfo errorInfo) {
      ILogger logger = CoreManager.aLog();
      byte tableValue = (byte)(stringTable[33] - 1);
      logger.e(decodeString(tableValue, tableValue, (byte)(tableValue | 0x26)).intern() + identifier
            + decodeString((byte)stringTable[28], (byte)-stringTable[19], (byte)(stringTable[33] - 1)).intern());
      // When the entry is kept, the error becomes a recorded failure and the store is left
      // untouched. When the entry is to be deleted, it is removed anyway and the item counts as
      // removed, so the caller sees no failure.
      if (!this.deleteFromStore) {
         this.handler.failures.add(new Pair(this.item, errorInfo));
         opaqueState = (opaqueCounter + 107) % 128;
         this.handler.postable.post(new MediaRemovalHandler$4(this.handler, this.cacheStorePath, this.deleteFromStore));
      } else {
         MediaRemovalHandler.deleteFromStore(this.item, this.cacheStorePath, this.deleteFromStore);
         this.handler.removedItems.add(this.item);
         opaqueCounter = (opaqueState + 43) % 128;
         this.handler.postable.post(new MediaRemovalHandler$4(this.handler, this.cacheStorePath, this.deleteFromStore));
      }

   }

   // Decodes a string from stringTable: each following byte is subtracted from the running value
   private static String decodeString(short offset, int lengthDelta, int start) {
      byte[] table = stringTable;
      // Output length is 22 - lengthDelta. The start index is 35 - offset * 4, so offset 2 starts
      // at 27. It reads table[index] through table[index + length - 2].
      int length = 22 - lengthDelta;
      int value = start + 32;
      int index = 35 - offset * 4;
      byte[] out = new byte[length];
      int pos = -1;
      if (table == null) {
         opaqueCounter = (opaqueState + 117) % 128;
         value = index - (length - 1) - 2;
         index++;
      }

      while(true) {
         pos++;
         out[pos] = (byte)value;
         if (pos == length - 1) {
            return new String(out, 0);
         }

         byte step = table[index];
         opaqueState = (opaqueCounter + 95) % 128;
         index++;
         value = value - step - 2;
      }
   }

   static {
      // Set in the static initializer, so the table is filled before any callback can decode from
      // it.
      byte[] table = new byte[]{73, -123, 76, -36, 16, -2, -4, -16, -2, 11, -17, 7, -2, -15, 87, -84, 11, -10, -4, -9, 15, -1, 66, -70, -19, 14, 67, -86, 3, 77, -71, -15, -2, 1, -5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -84, 11, -10, -4, -9, 15, 67, -75, -13, 13, -10, 75};
      stringTable = table;
   }
}
