/*
 * Requests download details for one media item through the manager passed to safeRun. If the
 * library association is in Offline mode, it instead builds a LIBRARY_INVALID_ASSOCIATION error,
 * reports it to the listener and logs it. In every other mode it hands the item and listener to
 * MediaDownloadManagerImpl.requestDownloadDetails. The error text is rebuilt at run time from the
 * static byte table by decodeText.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Mode;

class MediaDownloadInformationRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
   private static int flowCounter;
   private static int flowIndex;
   private static final byte[] encodedBytes;
   private static int seed;

   static {
      encodedBytes = new byte[]{59, 88, -97, -44, -21, 2, 68, -83, 12, -13, -5, 15, -15, -2, 83, -84, 10, -8, -7,
            8, 7, 67, -67, -4, 68, -68, 1, -12, -1, 6, 0, 67, -88, 14, 2, -10, 77, -85, 11, 2, 68, -77, 2, 6, -17, 16,
            -18, -8, 88, -78, 11, -14, 12, -7, 1, -14, 81, -74, -11, 82, -66, -19, -1, 3, 11, -7, 7, -20, 14, 0, 67,
            -80, 0, 1, 2, -6, 8, 54, -25, 0, -6, 7, 64, -42, -38, 7, -10, -4, 4, 11, -20, 10, -7, 0, 77, -83, 12, -13,
            -5, 15, -15, -2, 83, -71, -10, -4, 55, 25};
      seed = 18;
      flowCounter = 0;
      flowIndex = 1;
   }
   /**
    * Kept from the constructor beside the referent given to super, but safeRun uses its own
    * manager parameter, which hides this field.
    */
   final MediaDownloadManagerImpl manager;
   final FutureListener listener;
   final MediaDownloadItem item;

   MediaDownloadInformationRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, FutureListener listener, MediaDownloadItem item) {
      super(referent);
      this.manager = manager;
      this.listener = listener;
      this.item = item;
   }

   @Override
   protected void safeRun(MediaDownloadManagerImpl manager) {
      VSTBErrorInfo validationErrorInfo;
      byte key;
      // The mode is turned into one of two case labels. Case 38 and default share one branch, so
      // any mode other than Offline reaches the details request.
      switch (LibraryManager.getInstance().getAssociation().getMode() == Mode.Offline ? 25 : 38) {
         case 25:
            VSTBErrorCode errorCode = VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION;
            // The key comes from a fixed table entry, so this branch produces the same description
            // text on every run.
            key = encodedBytes[26];
            byte errorKey = (byte)key;
            validationErrorInfo = (new VSTBErrorInfo.Builder(errorCode)).setErrorDescription(decodeText((short)key, errorKey, (byte)errorKey).intern()).build();
            // The listener is told of the error before it is logged, and this branch never asks
            // for download details.
            this.listener.onError(this.item, validationErrorInfo);
            CoreManager.aLog().e(validationErrorInfo.getErrorDescription());
            break;
         case 38:
         default:
            StringBuilder builder = new StringBuilder();
            key = encodedBytes[30];
            byte messageKey = (byte)key;
            builder.append(decodeText((short)key, messageKey, (byte)messageKey).intern()).append(this.item);
            // The safeRun parameter, not the manager field, is passed on together with the item
            // and the caller's listener.
            MediaDownloadManagerImpl.requestDownloadDetails(manager, this.item, this.listener);
      }

   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeText(short indexKey, int valueKey, byte lengthKey) {
      byte[] source = encodedBytes;
      int delta = 78 - indexKey * 74;
      int length = lengthKey * 44 + 31;
      int value = valueKey * 7 + 77;
      byte[] out = new byte[length];
      int last = length - 1;
      done: {
         int pos;
         int index;
         if (source == null) {
            pos = 0;
            index = delta;
            value = last;
         } else {
            pos = 0;
            index = delta;
            out[pos] = (byte) value;
            if (pos == last) {
               break done;
            }
            delta = source[index];
            pos++;
         }

         while (true) {
            index++;
            value = -delta + value - 1;
            int flowValue = flowCounter + 83;
            flowIndex = flowValue % 128;
            out[pos] = (byte) value;
            if (pos == last) {
               break;
            }
            delta = source[index];
            pos++;
         }
      }

      return new String(out, 0);
   }

}
