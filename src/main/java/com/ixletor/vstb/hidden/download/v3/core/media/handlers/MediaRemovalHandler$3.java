package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import com.ixletor.core.config.exposed.WeakRunnable;

import java.util.LinkedList;

/**
 * Posted when a task finishes, it starts the next queued task with fresh lists. With an empty
 * queue it does nothing, and the next MediaRemovalHandler$2 run starts a task directly.
 */
class MediaRemovalHandler$3 extends WeakRunnable<MediaRemovalHandler> {
   final MediaRemovalHandler handler;

   MediaRemovalHandler$3(MediaRemovalHandler handler, MediaRemovalHandler target) {
      super(target);
      this.handler = handler;
   }

   @Override
   protected void safeRun(final MediaRemovalHandler target) {
      // Start the next queued task, if any
      if (!target.taskQueue.isEmpty()) {
         target.currentTask = target.taskQueue.get(0);
         StringBuilder builder = new StringBuilder();
         short tableValue = (short)MediaRemovalHandler.stringTable[6];
         builder.append(MediaRemovalHandler.decodeString(tableValue, (byte)(tableValue & 0x2b), (byte)-MediaRemovalHandler.stringTable[44])).append(target.currentTask);
         target.pendingItems = new LinkedList(target.currentTask.items);
         target.removedItems = new LinkedList();
         target.failures = new LinkedList();
         target.listener = target.currentTask.listener;
         target.processNext(target.currentTask.cacheStorePath, target.currentTask.deleteFromStore);
      }

   }
}
