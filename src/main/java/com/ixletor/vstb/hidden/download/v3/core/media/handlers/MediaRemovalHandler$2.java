package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs on the postable and adds the request to the queue. If the queue was empty the task starts
 * here. Otherwise it waits until the running task finishes and MediaRemovalHandler$3 starts it.
 */
class MediaRemovalHandler$2 implements Runnable {
   final String cacheStorePath;
   final List items;
   final boolean deleteFromStore;
   final MediaRemovalHandler$RemoveItemsListener listener;
   final MediaRemovalHandler handler;
   private static int opaqueCounter = 0;
   private static int opaqueState = 1;
   private static final byte[] stringTable = new byte[]{81, 99, 78, -57, -24, 22, 11, 5, 10, -18, 14, -21, 16, 21, -5, -23, 39, -13, 19, -13, -66, 76, 13, -80, 81, 4, 8, -81, 72, 11, 6, 7, 8, -86, 16, -10, 84, 7, -13, 19, -9, 8, -4, -68, 85, -10, 11, 5, 10, -18, 14, -73, 85, -10, 15, 7, -13, 17, 4, -24, 22, 11, 5, 10, -18, 14, -21, 16, 21, -5, -23, 39, -13, 19, -13, -66, 76, 13, -80, 72, 11, 6, 7, 8, -86, 4};
   private static int seed = 20;

   MediaRemovalHandler$2(MediaRemovalHandler handler, String cacheStorePath, List items, boolean deleteFromStore, MediaRemovalHandler$RemoveItemsListener listener) {
      this.handler = handler;
      this.cacheStorePath = cacheStorePath;
      this.items = items;
      this.deleteFromStore = deleteFromStore;
      this.listener = listener;
   }

   @Override
   public void run() {
      // The byte argument only picks the package-level constructor.
      MediaRemovalHandler$MediaRemovalHandlerQueueTask task = new MediaRemovalHandler$MediaRemovalHandlerQueueTask(this.cacheStorePath, this.items, this.deleteFromStore, this.listener, (byte)0);
      if (!this.handler.taskQueue.isEmpty()) {
         decodeString(1, (byte)0).intern();
         this.handler.taskQueue.add(task);
      } else {
         decodeString(0, (byte)1).intern();
         this.handler.taskQueue.add(task);
         // Start the queued task right away
         if (!this.handler.taskQueue.isEmpty()) {
            this.handler.currentTask = this.handler.taskQueue.get(0);
            StringBuilder builder = new StringBuilder();
            short tableValue = (short)MediaRemovalHandler.stringTable[6];
            builder.append(MediaRemovalHandler.decodeString(tableValue, (byte)(tableValue & 0x2b), (byte)-MediaRemovalHandler.stringTable[44])).append(this.handler.currentTask);
            // Copying matters because processNext removes the head. The caller's list may be
            // immutable, such as the singletonList from removeMediaItem.
            this.handler.pendingItems = new LinkedList(this.handler.currentTask.items);
            this.handler.removedItems = new LinkedList();
            this.handler.failures = new LinkedList();
            this.handler.listener = this.handler.currentTask.listener;
            this.handler.processNext(this.handler.currentTask.cacheStorePath, this.handler.currentTask.deleteFromStore);
         }
      }
   }

   // Decodes a string from stringTable: each following byte is added to the running value
   private static String decodeString(int offset, byte lengthKey) {
      byte[] table = stringTable;
      // Called as (1, 0) this gives length 56 starting at index 3. Called as (0, 1) it gives
      // length 28 starting at index 58. It reads table[index + 1] through table[index + length -
      // 1].
      int length = 56 - lengthKey * 28;
      int index = 58 - offset * 55;
      byte[] out = new byte[length];
      int value;
      if (table == null) {
         int branch = opaqueCounter + 9;
         opaqueState = branch % 128;
         if (branch % 2 != 0) {
            opaqueState = (opaqueCounter + 3) % 128;
         }
         value = index + 109 - 3;
      } else {
         value = 109;
      }

      int pos = 0;
      while(true) {
         out[pos] = (byte)value;
         pos++;
         index++;
         if (pos == length) {
            return new String(out, 0);
         }

         value = table[index] + value - 3;
         opaqueState = (opaqueCounter + 3) % 128;
      }
   }
}
