/*
 * Applies a new download policy to the queued task of one media cache item, then builds a message
 * naming the policy and the item without logging it. The task is looked up through the manager
 * stored in the field. The policy update goes to the download queue of the manager that
 * WeakRunnable passes to safeRun.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

class UpdateDownloadPolicyRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
   private static int flowCounter = 0;
   private static int flowIndex = 1;
   private static final byte[] encodedBytes = new byte[]{101, 44, -5, -71, -69, -14, 0, -5, 2, 5, -17, 13, -29, 10, 1, -21, 13, 67, -70,
            -13, -10, 7, 0, -5, 12, -5, 66, -82, -1, 1, 1, 4, -24, 87, -86, 3, 77, -84, 11, -14, -6, 14, -16, -3, 13,
            -1, 66, -72, -11, -5, 80, -75, -13, 13, -10, 75};
   private static int seed = 42;
   final MediaDownloadManagerImpl manager;
   final MediaCacheItem cacheItem;
   final DownloadPolicy policy;

   UpdateDownloadPolicyRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, MediaCacheItem cacheItem, DownloadPolicy policy) {
      super(referent);
      this.manager = manager;
      this.cacheItem = cacheItem;
      this.policy = policy;
   }

   @Override
   protected void safeRun(MediaDownloadManagerImpl manager) {
      DownloadTask task = MediaDownloadManagerImpl.findQueuedTask(this.manager, this.cacheItem);

      manager.downloadQueue.updateDownloadPolicy(task, this.policy);
      StringBuilder builder = new StringBuilder();
      // >>> 1 shifts the int-promoted value of policyKey, and the result is narrowed back to byte
      // for the index argument.
      byte policyKey = (byte)-encodedBytes[10];
      builder = builder.append(decodeText(policyKey, (byte)(policyKey >>> 1), (byte)encodedBytes[14]).intern()).append(this.policy)
            .append(decodeText((byte)encodedBytes[38], 33, (byte)encodedBytes[6]).intern()).append(this.cacheItem);
      byte suffixKey = (byte)encodedBytes[6];
      builder.append(decodeText(suffixKey, suffixKey, suffixKey).intern());
   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeText(short lengthKey, int indexKey, short valueKey) {
      // Builds lengthKey + 9 characters, so lengthKey 0 gives 9. The first character is valueKey *
      // 53 + 32, and each next one is the previous minus source[index] minus 2, reading from
      // indexKey + 4 upward.
      int index = indexKey + 4;
      int length = lengthKey + 9;
      int pos = -1;
      int value = valueKey * 53 + 32;
      byte[] source = encodedBytes;
      byte[] out = new byte[length];
      int last = length - 1;
      if (source == null) {
         int flowValue = flowIndex + 89;
         flowCounter = flowValue % 128;
         value = -value + last - 2;
         index++;
      }

      while (true) {
         pos++;
         out[pos] = (byte) value;
         if (pos == last) {
            return new String(out, 0);
         }

         value = -source[index] + value - 2;
         index++;
      }
   }
}
