/*
 * Selects a subtitle track on the owning player's media player and records it as the player's
 * current subtitle track. The track's internal id is passed to selectTrack boxed as an Integer.
 * The warning text for a failure is rebuilt from encodedData by decodeString.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;

class AndroidNativePlayer$SubtitleTrackTask extends AndroidNativePlayer$PlayerRunnable {
   /**
    * Player whose mediaPlayer and subtitleTrack are used; separate from the owner given to the
    * superclass.
    */
   final AndroidNativePlayer player;
   final SubtitleTrack track;

   AndroidNativePlayer$SubtitleTrackTask(AndroidNativePlayer player, AndroidNativePlayer owner, SubtitleTrack track) {
      super(owner, (byte)0);
      this.player = player;
      this.track = track;
   }

   @Override
   public void execute() throws Exception {
      // The track is recorded even when isPlayerActive returns false. An exception from selectTrack
      // skips the recording and only logs a warning with the track appended.
      try {
         if(AndroidNativePlayer.isPlayerActive(this.player)) {
            this.player.mediaPlayer.selectTrack(Integer.valueOf(this.track.getInternalId()));
            int counter = offset + 73;
            cursor = counter % 128;
         }
         this.player.subtitleTrack = this.track;
      } catch (Exception e) {
         ILogger logger = CoreManager.aLog();
         byte key = (byte) encodedData[23];
         // One table byte serves as start, seed and length argument alike, and the track is
         // appended to the decoded text.
         logger.w(decodeString(key, key, (byte) key).intern() + this.track);
      }
   }

   private static int phase = 73;
   private static final byte[] encodedData = {80, 26, 111, -15, 50, -22, 1, 10, 3, -12, 5, -2, -79, 78, -13, -1, 17, -4, -14,
         -2, -69, 86, -16, 0, 2, -8, -70, 64, 18, -1, -16, 7, 2, 3, -12, 4, -8, -72, 83, -6, -80, 82, -15, 14, -85,
         83, -13, -4, -70, 66, 8, 2, 3, -15, -2, -69, 66, -3, 14, 3, -12, 5, -2, -79, 83, -3, -18, 1, 7, -50, -27};
   private static int offset = 0;
   private static int cursor = 1;

   // Decodes an obfuscated string from encodedData.
   private static String decodeString(short start, byte seed, int lengthSeed) {
      byte[] source = encodedData;
      // Start index, length and first byte are linear in the arguments; lengthSeed 10 would give
      // 48 bytes.
      int current = 4 - start * 2;
      int length = 68 - lengthSeed * 2;
      int delta = seed * 4 + 69;
      byte[] result = new byte[length];
      decode: {
         int count;
         int index;
         if (source == null) {
            count = 0;
            index = current;
         } else {
            count = 0;
            index = current;
            current = delta;
            result[count] = (byte) current;
            if (++count == length) {
               break decode;
            }
            // Here the first delta is read at the start index itself, before the loop begins
            // advancing it.
            delta = source[index];
         }
         while (true) {
            index++;
            // Each byte is the previous one plus the delta plus one, so 100 followed by delta 5
            // gives 106.
            current = delta + current + 1;
            int counter = cursor + 23;
            offset = counter % 128;
            result[count] = (byte) current;
            if (++count == length) {
               break;
            }
            delta = source[index];
         }
      }
      return new String(result, 0);
   }
}
