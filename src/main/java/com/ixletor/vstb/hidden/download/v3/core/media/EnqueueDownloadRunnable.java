/*
 * Validates a media download request and either queues it or reports why it was refused. safeRun
 * checks, in order, offline library mode, an item already in the download queue, and a cache entry
 * for the request that is already Downloaded. The first match yields a VSTBErrorInfo and skips the
 * later checks. With no error, the request and listener go to
 * MediaDownloadManagerImpl.queueDownloadRequest along with the manager passed into safeRun. Error
 * descriptions and log text are built by decodeText from the static encodedBytes table.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Mode;

class EnqueueDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
   /**
    * Delta table read by decodeText; each call consumes a contiguous run starting at its index key
    * plus four.
    */
   private static final byte[] encodedBytes = new byte[]{104, -88, -66, -35, 25, 0, 6, -7, -28, 44, 9, -8, -1, 4, -13, 4, -22, 21, 14, -12,
            7, -1, 14, -40, 37, 4, -3, -75, 68, -1, 14, 1, 2, 6, -83, 70, 10, 4, 5, -15, 17, -15, -68, 66, -64, 69, 12,
            9, -8, -1, 4, -13, 4, -67, 85, -18, 19, -7, -74, 88, -14, -2, 10, -77, 85, -11, -2, -68, 45, 30, -6, 17,
            -16, 18, 8, -43, 21, 14, -12, 7, -1, 14, -81, 74, 11, -82, 74, 6, -77, 48, 24, 1, 7, -2, 6, -8, -68, 78, 3,
            -10, 2, 71, -4, 9, 4, -6, 0, -67, 69, 18, -15, -68, 85, -4, -78, 28, 9, 4, -6, 0, -67, 85, -4, -78, 70, 10,
            4, 5, -15, 17, -15, -68, 85, -11, -2, -68, 69, 12, 9, -8, -1, 4, -13, 4, -67, 83, -12, 13, 5, -15, 15, 2,
            -83, 67, 4, -1, -1, 21, -1, -13, -68, 85, -11, -2, -68, 82, 5, -15, 17, -15, -68, 66, 12, 7, -12, -3, 4, 22,
            -88, 68, 13, 0, 7, -18, 9, 6, 6, -82, 85, -11, -2, -68, 83, -12, 13, 5, -15, 15, 2, -14, 0, -67, 85, -18,
            19, -7, 42, 4, 5, -15, 17, -15, -68, 37, 44, 9, -8, -1, 4, -13, 4, -67, 51, 20, 13, 5, -15, 15, 2, -83, 88,
            -13, 12, -11, -71, 42, -4, -9, -25};
   private static int seed = 184;
   private static int flowCounter = 0;
   private static int flowIndex = 1;
   /**
    * Used for the queue and cache lookups, while queueing uses the manager passed into safeRun;
    * the constructor takes these two separately.
    */
   final MediaDownloadManagerImpl manager;
   final MediaDownloadRequest request;
   final FutureListener listener;

   EnqueueDownloadRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, MediaDownloadRequest request, FutureListener listener) {
      super(referent);
      this.manager = manager;
      this.request = request;
      this.listener = listener;
   }

   @Override
   protected void safeRun(MediaDownloadManagerImpl manager) {
      VSTBErrorInfo validationErrorInfo = null;
      // Offline mode is checked first, so an offline library reports an invalid state even for an
      // item that is already queued or downloaded.
      switch (LibraryManager.getInstance().getAssociation().getMode() == Mode.Offline ? 51 : 53) {
         case 51:
            int offlineFlow = flowCounter + 33;
            flowIndex = offlineFlow % 128;
            validationErrorInfo = (new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_INVALID_STATE)).setErrorDescription(decodeText((byte)encodedBytes[145], (byte)encodedBytes[68], (short)encodedBytes[5]).intern()).build();
            int offlineDoneFlow = flowCounter + 43;
            flowIndex = offlineDoneFlow % 128;
            break;
         case 53:
         default:
            // An item already in the queue is refused before any cache lookup is made.
            switch (this.manager.downloadQueue.containsItem(this.request.getItem()) ? 0 : 1) {
               case 0:
                  int queuedFlow = flowIndex + 71;
                  flowCounter = queuedFlow % 128;
                  byte queuedKey = (byte)-encodedBytes[63];
                  byte queuedHalf = (byte)(queuedKey >>> 1);
                  validationErrorInfo = (new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_QUEUED)).setErrorDescription(decodeText(queuedKey, queuedHalf, (short)(queuedHalf | 73)).intern()).build();
                  break;
               case 1:
                  // The cache id comes from a MediaCacheItemInternal built from the request, and
                  // that id is used to find an existing cache entry.
                  MediaCacheItemInternal internal = new MediaCacheItemInternal(this.request);
                  MediaCacheItem mediaCacheItem = this.manager.getMediaCacheItem(internal.getCacheId());
                  // A null entry maps to 70, which has no case, so an item with no cache entry
                  // passes validation.
                  switch (mediaCacheItem == null ? 70 : 53) {
                     case 53:
                        int cachedFlow = flowCounter + 117;
                        flowIndex = cachedFlow % 128;
                        // Only the Downloaded state blocks the request; any other cached state
                        // maps to 85, which has no case, and leaves the request valid.
                        switch (mediaCacheItem.getState() == CachedState.Downloaded ? 45 : 85) {
                           case 45:
                              byte downloadedKey = (byte)-encodedBytes[63];
                              byte downloadedHalf = (byte)(downloadedKey >>> 1);
                              // Uses the same decode arguments as the already-queued case, so both
                              // errors carry the same description text.
                              validationErrorInfo = (new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_DOWNLOADED)).setErrorDescription(decodeText(downloadedKey, downloadedHalf, (short)(downloadedHalf | 73)).intern()).build();
                              int downloadedFlow = flowCounter + 23;
                              flowIndex = downloadedFlow % 128;
                        }
                  }
            }
      }

      switch (validationErrorInfo != null ? 0 : 1) {
         case 0:
            int errorFlow = flowIndex + 29;
            flowCounter = errorFlow % 128;
            // With a null listener the error is neither logged nor passed to the listener model,
            // and the request is not queued.
            if (this.listener != null) {
               ILogger logger = CoreManager.aLog();
               String prefix = decodeText((byte)encodedBytes[56], (byte)encodedBytes[24], 202).intern();
               String id = this.request.getItem().getId();
               byte separatorKey = (byte)encodedBytes[5];
               // The log line is the prefix, the item id, a separator and then the error info.
               logger.e(prefix + id + decodeText(separatorKey, separatorKey, (short)(separatorKey | 97)).intern() + validationErrorInfo);
               this.listener.onError(this.request, validationErrorInfo);
               this.manager.listenerModel.onMediaDownloadRequestEnqueueFailed(this.request, validationErrorInfo);
            }
            break;
         case 1:
            // Reached only when every check has passed.
            MediaDownloadManagerImpl.queueDownloadRequest(manager, this.request, this.listener);
      }
   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeText(short lengthKey, short valueKey, int indexKey) {
      // The first output byte is valueKey plus 32. Each following byte is the previous byte plus
      // the next table delta minus one, reading from indexKey plus 4 onward, until lengthKey plus
      // 15 bytes are filled. For example, a previous byte of 65 and a delta of 3 give 67.
      int value = valueKey + 32;
      int index = indexKey + 4;
      // A length below one fails: a negative length throws when the array is allocated, and a
      // length of zero throws at the first write.
      int length = lengthKey + 15;
      byte[] source = encodedBytes;
      byte[] out = new byte[length];
      int last = length - 1;
      int pos;
      if (source == null) {
         int flowValue = flowIndex + 43;
         flowCounter = flowValue % 128;
         pos = 0;
         value = value + last - 1;
         index++;
      } else {
         pos = 0;
      }

      while (true) {
         out[pos] = (byte) value;
         if (pos == last) {
            // The high byte of each char is zero, so each byte becomes a char from 0 to 255, and
            // negative bytes map to 128 and above.
            return new String(out, 0);
         }

         pos++;
         byte delta = source[index];
         int flowValue = flowCounter + 113;
         flowIndex = flowValue % 128;
         value = delta + value - 1;
         index++;
      }
   }
}
