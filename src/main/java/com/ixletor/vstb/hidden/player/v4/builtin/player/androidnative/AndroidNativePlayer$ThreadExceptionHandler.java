/*
 * Handles an uncaught exception on a thread by aborting playback on the player with an
 * unknown-error report. The report combines the native GENERAL_UNKNOWN_ERROR code, a decoded
 * description and the throwable. It is built with the plugin-level PLUGIN_PLAYER_UNKNOWN_ERROR
 * code plus a second decoded text. The thread argument is not used.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorCode;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;

class AndroidNativePlayer$ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
   final AndroidNativePlayer player;

   AndroidNativePlayer$ThreadExceptionHandler(AndroidNativePlayer player) {
      this.player = player;
   }

   @Override
   public void uncaughtException(Thread thread, Throwable e) {
      AndroidNativePlayer player = this.player;
      // Both error codes are fixed, so every uncaught exception is reported the same way apart
      // from the attached throwable.
      NativePlayerErrorInfo$Builder builder = new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR);
      byte key = (byte) encodedData[38];
      player.abortPlaybackWithError(builder.setErrorDescription(decodeString((byte) 48, key, (byte) key).intern()).setException(e)
            .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR,
            decodeString((byte) encodedData[17], (byte) encodedData[38], (byte) encodedData[26]).intern()));
   }

   private static int cursor = 0;
   private static int offset = 196;
   private static int phase = 1;
   private static final byte[] encodedData = {23, -45, 121, -28, -24, 10, -18, 9, 12, 3, -16, 16, 2, 69, -68, -18, 22, -1,
         -10, -3, 12, -5, 2, 79, -78, 13, 1, -17, 4, 1, 14, 2, 69, -72, -4, -4, 11, 6, 0, 70, -47, -27, -8, 15, -1,
         -4, 79, -47, -27, 12, -23, 21, -12, -24, 12, 3, -19, 15, 0, -11, 85, -68, -18, 22, -1, -10, -3, 12, -5, 2,
         79, -86, 23, -17, 84, -67, 0, -14, 16, 3, -16, 16, 2, 69, -72, -4, -4, 11, 6, 0, 70, -32, -44, 11, -13, 4,
         7, 6, 69, -45, -18, -18, 12, -12, 18, 70, -47, -27, 12, -23, 21, -12, 69, 15, -47, -27, 12, -23, 21, -12,
         83, -86, 15, -2, 1, 77, -65, -2, 70, -64, 0, -12, -2, -1, 16, 2};

   // Decodes an obfuscated string from encodedData.
   private static String decodeString(byte start, short seed, int lengthSeed) {
      // Length, start index and first byte are linear in the arguments; lengthSeed 2 would give 16
      // bytes.
      int length = 84 - lengthSeed * 34;
      int index = start + 4;
      int value = 85 - seed * 2;
      byte[] source = encodedData;
      byte[] result = new byte[length];
      int count;
      int next = 0;
      int state;
      if (source == null) {
         count = 0;
         next = index;
         state = 0;
      } else {
         count = 0;
         state = 1;
      }
      outer: while (true) {
         if (state == 0) {
            // index still holds the previous byte and value holds the table entry just read, so
            // the new byte is previous minus entry plus one; 100 then 3 gives 98.
            value = -value + index + 1;
            int counter = cursor + 109;
            phase = counter % 128;
            int branch = 0;
            int pending;
            // The parity of counter picks one of two paths, case 89 or case 39 through the else
            // branch. Both write the same byte and advance next by one, so the output does not
            // depend on it.
            if (counter % 2 == 0) {
               branch = 89;
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  branch = 39;
                  pending = 0;
                  continue;
               }
               switch (branch) {
                  case 39:
                     index = next;
                     state = 1;
                     continue outer;
                  case 89:
                     result[count] = (byte) value;
                     count++;
                     next++;
                     if (count != length) {
                        index = value;
                        break;
                     }
                     break outer;
                  default:
                     pending = 1;
                     continue;
               }
               break;
            }
         } else {
            result[count] = (byte) value;
            count++;
            next = index + 1;
            if (count == length) {
               break;
            }
            // Saves the byte just written so the next pass can derive the following byte from it.
            index = value;
         }
         value = source[next];
         state = 0;
      }
      return new String(result, 0);
   }
}
