/*
 * Bridges Android audio focus to a player: requestAudioFocus registers this object with the
 * AudioManager for music-stream gain, and the system then calls onAudioFocusChange, which pauses,
 * resumes or changes the volume of the player and tells the listener. A refused request is logged
 * and reported to the listener as an error, while abandonAudioFocus unregisters and only logs a
 * failure. Pausing acts only on a STARTED player and resuming only on a PAUSED one. Log and error
 * texts are built at run time by decodeString from a static byte table.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.content.Context;
import android.media.AudioManager;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Manages audio focus on behalf of a player by requesting and abandoning audio focus.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

  // Encoded string data, decoded by decodeString
  private static final byte[] ENCODED_STRINGS = {64, -120, -40, 124, 12, -15, -3, 7, 7, 68, -81, 3, 10, -25, 22, 0,
      -3, -9, 74, -69, -18, 15, 68, -85, 4, 78, -72, 5, -9, -6, 77, -34, -53, 16, -6, -7, 78, -39, -42, 11, -19, 1,
      -53, 16, -6, -7, 78, -39, -42, 11, -19, 1, 82, -72, 5, -9, -6, 8, 0, 55, 11, -83, 16, -9, -11, 13, 68, -87, 6,
      2, -10, 7, 7, 68, -85, 4, 78, -79, -2, -4, 4, 11, -12, -34, 0, -14, 9, -12, 0, 77, -85, 11, 2, 68, -34, -53,
      16, -6, -7, 78, -39, -42, 11, -19, 1, -20, -13, -5, 15, -15, -2, 83, -34, -53, 16, -6, -7, 78, -39, -42, 11,
      -19, 1, 82, -88, 13, -12, 11, 71, -83, 12, -15, -3, 8, -9, 57, -29, 10, -25, 22, 0, -3, -9, 74, -73, 6, -19,
      82, -67, -4, -1, -10, 77, -66, -2, -14, -4, -3, 14, 0, 67, -69, -18, 15, 68, -85, 4, 78, -71, 4, -9, -4, 75,
      -85, 4, 78, -72, 5, -9, -6, 77, -66, -21, 16, -6, -7, 78, -71, -10, 11, -19, 1, -53, 16, -6, -7, 78, -39,
      -42, 11, -19, 1, 82, -84, 13, -16, 29, -26, 2, -10, 7, 7, 68, -88, 13, -12, 11, 71, -77, -4, -9, 17, -14,
      81, -87, 6, 2, -10, 7, 7, -53, 16, -6, -7, 78, -39, -42, 11, -19, 1, 82, -36, -38, 6, -14, 6, 1, 0, 67, -85,
      4, 52, -53, 16, -6, -7, 78, -39, -42, 11, -19, 1, 82, -74, -11, 82, -79, -2, -6, 83, -72, 5, -9, -6, 8, 0,
      67, -88, 13, -12, 11, 71, -83, 12, -15, -3, 8, -9, 57, -21, 2, 68, -66, -21, 16, -6, -7, 78, -78, 11, -14,
      6, 1, -14, 81, -85, 1, -8, 88, -85, 4, 78, -81, 14, -21, 1, 13, 68, -85, 11, 2, 68, -81, 3, 10, -25, 22, 0,
      -3, -9, 74, -69, -18, 15, 68, -85, 4, 78, -77, -4, -5, -1, 82, -34, -53, 16, -6, -7, 78, -39, -42, 11, -19,
      1, -53, 16, -6, -7, 78, -39, -42, 11, -19, 1, 82, -74, -11, 82, -79, -2, -6, 83, -66, -2, 0, -14, 9, -12, 0,
      8, 0, 67, -84, -3, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -88, 13, -12, 11, 71, -83, 12, -15, -3, 8,
      -9, 57};
  /**
   * Not final; the log calls derive a seed by shifting it right by two, so changing it changes the
   * decoded text.
   */
  private static int stringKey = 197;

  private final PlayerInterface player;
  private final AudioManager audioManager;
  private final AudioFocusManager$AudioFocusManagerListener listener;

  public AudioFocusManager(Context context, PlayerInterface player,
      AudioFocusManager$AudioFocusManagerListener listener) {
    this.player = player;
    this.listener = listener;
    // The manager is looked up once here and reused by every request, abandon and callback.
    this.audioManager = SystemServiceUtils.getAudioManager(context);
  }

  /***
   * {@link AudioManager#requestAudioFocus}: 0 -> failed, 1 -> granted
   */
  public void requestAudioFocus() {
    // Passing this registers the object as the focus-change callback, so the later abandon must
    // pass the same instance.
    int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
    // Only a refusal is handled here; a grant calls no listener method, and gain notifications
    // arrive only through onAudioFocusChange.
    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      CoreManager.aLog().e(decodeString((byte) ENCODED_STRINGS[21], (byte) (stringKey >>> 2), (short) 102) + result);

      VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE);
      // The negated table byte serves as both the length argument and the seed of the description.
      byte descriptionSeed = (byte) -ENCODED_STRINGS[31];
      ErrorInfo error = builder
          .setErrorDescription(decodeString(descriptionSeed, descriptionSeed, (short) 218))
          .build();
      // The listener gets the built PLAYER_RESOURCES_UNAVAILABLE error, and the player itself is
      // left as it is.
      listener.onAudioFocusError(error);
    }
  }

  public void abandonAudioFocus() {
    int result = audioManager.abandonAudioFocus(this);
    // A failed abandon is only logged as a warning, with the result code appended; the listener is
    // not told.
    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      CoreManager.aLog().w(decodeString((short) 31, (byte) (stringKey >>> 2), (short) ENCODED_STRINGS[15]) + result);
    }
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Focus codes other than the four handled here fall through without effect.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN: {
        // Resuming happens before the volume change, so a muted player is restarted but keeps its
        // mute.
        resumePlayback();
        if (!player.isMuted()) {
          player.setVolume(1.0F);
        }
        break;
      }

      case AudioManager.AUDIOFOCUS_LOSS:
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
        // Acting only from STARTED keeps a repeated loss event from notifying the listener twice;
        // the listener is told before the pause.
        if (player.getState() == PlayerInterface.State.STARTED) {
          listener.onAudioFocusLoss();
          player.pause();
        }
        break;
      }

      // Ducking also resumes a paused player, then plays at 0.2 of full volume unless muted; a
      // later GAIN restores 1.0.
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
        resumePlayback();
        if (!player.isMuted()) {
          player.setVolume(0.2F);
        }
        break;
      }
    }
  }

  private void resumePlayback() {
    // Only a PAUSED player is restarted, and the listener is notified before play is called.
    if (player.getState() == PlayerInterface.State.PAUSED) {
      listener.onAudioFocusGain();
      player.play();
    }
  }

  /**
   * Decodes a string of (length + 23) characters from ENCODED_STRINGS: the first character comes from the seed,
   * each following one is the previous value minus the next encoded byte minus one, starting at (354 - offset).
   */
  private static String decodeString(short length, byte seed, short offset) {
    // Reading starts at 354 minus offset and moves forward one byte for each character after the
    // first.
    int index = 354 - offset;
    // With a seed of 10, for example, the first output byte is 104.
    int value = 114 - seed;
    int count = length + 23;
    byte[] out = new byte[count];
    int position = 0;
    while (true) {
      out[position++] = (byte) value;
      if (position == count) {
        break;
      }
      // The running value can leave the byte range; the cast when storing keeps only its low eight
      // bits.
      value = value - ENCODED_STRINGS[index++] - 1;
    }
    // The constructor with high byte 0 maps each byte to the char of its unsigned value (0 to
    // 255), and intern returns the pooled instance.
    return new String(out, 0).intern();
  }
}
