/*
 * Applies a chosen closed-caption track. The track is selected on the media player by its internal
 * id when the player is active, then stored as the player's current closed-caption track. An
 * exception from either step is caught and logged as a warning with the track appended. If
 * selectTrack throws, the assignment is skipped and the previously stored track stays in place.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;

class AndroidNativePlayer$ClosedCaptionTrackTask
  extends AndroidNativePlayer$PlayerRunnable
{
  /**
   * Player whose media player and stored track execute changes. The second constructor argument
   * goes to PlayerRunnable instead.
   */
  final AndroidNativePlayer player;
  private static int decodeSeed = 0;
  private static int decodeState = 1;
  /**
   * The track to apply, fixed at construction.
   */
  final ClosedCaptionTrack track;
  
  AndroidNativePlayer$ClosedCaptionTrackTask(AndroidNativePlayer paramAndroidNativePlayer, AndroidNativePlayer paramAndroidNativePlayer2, final ClosedCaptionTrack paramClosedCaptionTrack)
  {
    super(paramAndroidNativePlayer2, (byte) 0);
    
    this.player = paramAndroidNativePlayer;
    this.track = paramClosedCaptionTrack;
  }
  
  public void execute()
    throws Exception
  {
    try
    {
      // The track is selected on the media player only when isPlayerActive returns true. Otherwise
      // only the stored track changes.
      switch (AndroidNativePlayer.isPlayerActive(this.player) ? 0 : 1)
      {
      case 0: 
        // The internal id is boxed with Integer.valueOf before it reaches selectTrack.
        this.player.mediaPlayer.selectTrack(Integer.valueOf(this.track.getInternalId()));
      }
      // Reached when the player is inactive, or when the selection returned without throwing.
      this.player.closedCaptionTrack = this.track;
    }
    catch (Exception localException)
    {
      // The warning prefix is rebuilt by decodeString using entries of the table as seeds.
      CoreManager.aLog().w(decodeString((byte)decodeFromBase64[24], (byte)decodeFromBase64[24], (byte)decodeFromBase64[15]).intern() + this.track);
    }
  }
  
  private static String decodeString(byte paramByte1, short paramShort, byte paramByte2)
  {
    // Reading starts one past this value, so the first delta comes from
    // decodeFromBase64[paramByte2 + 5].
    int value = paramByte2 + 4;
    // The first output byte is 69 - paramShort * 4, written before any table read.
    int step = 69 - paramShort * 4;
    byte[] arrayOfByte = decodeFromBase64;
    // With paramByte1 -10 the result has 29 bytes. A length of 0 or less makes the first write or
    // the allocation throw.
    int length = paramByte1 * 4 + 69;
    byte[] result = new byte[length];
    decode:
    {
      int count;
      int pos;
      if (arrayOfByte == null)
      {
        count = 0;
        pos = value;
      }
      else
      {
        pos = value;
        value = step;
        int first = 0;
        pos++;
        count = first + 1;
        result[first] = ((byte)value);
        if (count == length) {
          break decode;
        }
        step = arrayOfByte[pos];
      }
      for (;;)
      {
        // Each byte is the previous value plus the table entry plus one. For example, 70 with
        // entry 3 gives 74.
        value = step + value + 1;
        int state = decodeSeed + 117;
        decodeState = state % 128;
        int slot;
        if (state % 2 == 0) {
          slot = count;
        } else {
          slot = count;
        }
        pos++;
        count = slot + 1;
        result[slot] = ((byte)value);
        if (count == length) {
          break;
        }
        step = arrayOfByte[pos];
      }
    }
    // Chars get a high byte of 0, so each byte becomes a char from 0 to 255.
    return new String(result, 0);
  }
  
  /**
   * Signed deltas that decodeString adds, one at a time, to the previous output byte.
   */
  private static final byte[] decodeFromBase64 = { 22, -122, 81, -119, 50, -22, 1, 10, 3, -12, 5, -2, -79, 78, -13, -1, 17, -4, -1, -14, -2, -69, 86, -16, 0, 2, -8, -70, 64, 18, -1, -16, 7, 2, 3, -12, 4, -8, -72, 83, -6, -80, 82, -15, 14, -85, 83, -13, -4, -70, 66, 8, 2, 3, -15, -2, -69, 66, -3, 14, 3, -12, 5, -2, -79, 83, -3, -18, 1, 7, -50, -27 };
  private static int decodeMask = 242;
}
