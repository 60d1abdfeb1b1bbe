/*
 * Initializes the media download manager in three steps. It first restores queued items for
 * mediaId, then starts the download queue, whose completion counts down the shared latch so a
 * waiting thread can continue. Finally it subscribes the manager's file storage listener to the
 * library's FileStorageManager, or logs a warning when none is available. decodeText supplies the
 * warning text from encodedBytes.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager;

import java.util.concurrent.CountDownLatch;

class InitializeDownloadManagerRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
   private static final byte[] encodedBytes = new byte[]{97, 109, -95, -45, 75, 12, -81, 80, 9, -7, 2};
   private static int seed = 103;
   /**
    * Static counters shared by every instance; they are updated on some paths but do not influence
    * what this class does.
    */
   private static int flowCounter = 0;
   private static int flowIndex = 1;
   final MediaDownloadManagerImpl manager;
   final String mediaId;
   final CountDownLatch latch;

   /**
    * referent goes to the WeakRunnable base and safeRun receives a manager from it; manager is
    * stored separately and used for the listener registration.
    */
   InitializeDownloadManagerRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, String mediaId, CountDownLatch latch) {
      super(referent);
      this.manager = manager;
      this.mediaId = mediaId;
      this.latch = latch;
   }

   @Override
   protected void safeRun(MediaDownloadManagerImpl manager) {
      // Restoring runs before startDownloadQueue, so the queue starts with the restored items in
      // place.
      MediaDownloadManagerImpl.restoreQueuedItems(manager, this.mediaId);
      manager.startDownloadQueue(new FutureCallbackListener<Void>() {
         @Override
         public void onComplete(Object caller, Void successResult) {
            // Each completion lowers the latch by one, and a thread awaiting it resumes once its
            // count reaches zero.
            InitializeDownloadManagerRunnable.this.latch.countDown();
         }
      });
      FileStorageManager fileStorageManager = LibraryManager.getInstance().getFileStorageManager();
      // A null FileStorageManager maps to case 1 and gets only a warning; any other value reaches
      // default and registers the listener.
      switch (fileStorageManager != null ? 0 : 1) {
         case 1:
            CoreManager.aLog().w(FileStorageManager.class.getSimpleName() + decodeText(-1).intern());
            break;
         default:
            int flowValue = flowCounter + 87;
            flowIndex = flowValue % 128;
            // The listener comes from the stored manager field, not from the safeRun parameter.
            fileStorageManager.addListener(this.manager.fileStorageListener);
      }

   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeText(int offset) {
      // The output is always 8 bytes: the first is 32, and each later one is the previous plus the
      // next encodedBytes entry minus 2. Reads start at index offset + 5. With offset -1 they
      // cover entries 4 through 10, the last entry of the 11-byte array, so a larger offset would
      // read past its end.
      int index = offset + 4;
      byte[] source = encodedBytes;
      byte[] out = new byte[8];
      int pos;
      int value;
      // encodedBytes is a non-null static final array, so only the else branch runs here.
      if (source == null) {
         int flowValue = flowCounter + 59;
         flowIndex = flowValue % 128;
         pos = 0;
         value = 32 + 3 - 2;
      } else {
         value = 32;
         pos = 0;
      }

      while (true) {
         int nextPos = pos + 1;
         out[pos] = (byte) value;
         if (nextPos == 8) {
            // With hibyte 0, each char takes only the low 8 bits of its byte.
            return new String(out, 0);
         }

         index++;
         byte delta = source[index];
         pos = nextPos;
         value = delta + value - 2;
      }
   }
}
