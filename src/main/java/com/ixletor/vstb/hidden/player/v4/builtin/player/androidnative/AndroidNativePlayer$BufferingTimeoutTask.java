/*
 * Reports a buffering timeout as a playback failure on the player given first to the constructor.
 * execute reads the buffer state, and in the EMPTY case it builds a NativePlayerErrorInfo$Builder
 * with a decoded description. It then builds a PluginPlayerErrorInfo from it with a second decoded
 * text, passes that to mListeners.onFailed and finally calls clearBufferingTimeoutTask.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorCode;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Runnable that reports buffer exhaustion. It acts only if the buffer is still EMPTY when it runs.
 * If buffering recovered in the meantime, it does nothing.
 */
class AndroidNativePlayer$BufferingTimeoutTask
extends AndroidNativePlayer$PlayerRunnable {
    /**
     * Table read only by decode. Entries 3, 5, 64 and 73 also supply the seeds.
     */
    private static final byte[] ENCODED = new byte[]{97, -60, 7, 0, 44, -11, 13, -4, -7, -6, -69, 45, 18, 18, -12, 12, -18, -70, 47, 27, -12, 23, -21, 12, -83, 71, -8, 17, -84, 83, -12, 3, -9, -2, -69, 78, 5, -2, -85, 86, -16, 0, 2, -8, -70, 86, -23, 7, 10, -12, 4, -8, -72, 69, 8, 2, -83, 83, -13, -4, -70, 65, 18, -16, -1, -2, 12, -83, 83, -6, -80, 75, 2, -15, 2, 6, 18, -16, -1, -2, 12, -22, -62, 65, 18, -16, -1, -2, 12, -83, 83, -12, 3, -9, 9, 5, -2, -73, -13, 82, -15, 8, -11, -69, 78, -2, -41, 26, 7, 2, -8, -2, -69, 83, -6, -80, 75, -4, 9, 0, -16, 8, -10, 12, 0, 27, 8, -15, 1, 4, -79, 47, 27, -12, 23, -21, 12, -83, 67, 0, 14, -16, -3, 16, -16, -2, -69, 65, 18, -16, -1, -2, 12, -83, 83, -12, 3, -9, -70, 78, 5, -2, -71};
    private static int keyBase = 152;
    /**
     * Player whose buffer state is checked and whose listeners are told. The second constructor
     * argument goes to the base class.
     */
    final AndroidNativePlayer player;

    AndroidNativePlayer$BufferingTimeoutTask(AndroidNativePlayer androidNativePlayer, AndroidNativePlayer androidNativePlayer2) {
        super(androidNativePlayer2, (byte) 0);
        this.player = androidNativePlayer;
    }

    @Override
    public void execute() throws Exception {
        // Compared by identity, so any other state, or null, ends the task.
        if (this.player.getBufferState() == PlayerInterface.BufferState.EMPTY) {
            // Two codes describe the failure. The native info carries GENERAL_UNKNOWN_ERROR, while
            // listeners see PLUGIN_PLAYER_BUFFER_EXHAUSTED together with the message.
            NativePlayerErrorInfo$Builder nativePlayerErrorInfo$Builder = new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR).setErrorDescription(decode((byte) ENCODED[3], (byte) (-ENCODED[5]), (byte) ENCODED[64]).intern());
            PluginPlayerErrorCode pluginPlayerErrorCode = PluginPlayerErrorCode.PLUGIN_PLAYER_BUFFER_EXHAUSTED;
            String string2 = decode((byte) (-ENCODED[73]), (byte) ENCODED[3], (byte) (ENCODED[3] | 120)).intern();
            PluginPlayerErrorInfo pluginPlayerErrorInfo = nativePlayerErrorInfo$Builder.build(pluginPlayerErrorCode, string2);
            // Listeners hear of the failure before clearBufferingTimeoutTask runs. An exception thrown from
            // onFailed leaves execute and skips that call.
            this.player.mListeners.onFailed(pluginPlayerErrorInfo);
            AndroidNativePlayer.clearBufferingTimeoutTask(this.player);
        }
    }

    // Decodes a string from ENCODED.
    private static String decode(byte valueSeed, short lengthSeed, byte indexSeed) {
        // Length is three times lengthSeed plus 39, so 2 gives 45 bytes. The table is first read
        // at indexSeed plus 5, since index grows before each read.
        int length = lengthSeed * 3 + 39;
        int index = indexSeed + 4;
        byte[] source = ENCODED;
        int value = valueSeed + 65;
        byte[] result = new byte[length];
        int pos;
        // ENCODED is a non-null static final table, so only the else path runs.
        if (source == null) {
            value = value + index + 1;
            pos = 0;
        } else {
            pos = 0;
        }
        do {
            int next = pos + 1;
            // Stored before the length check, so exactly length bytes are written.
            result[pos] = (byte) value;
            ++index;
            if (next == length) {
                return new String(result, 0);
            }
            // The sum stays an int and is cast on store, so 120 plus 10 plus 1 gives 131. That is
            // stored as -125 and read back by String(bytes, 0) as char 131.
            value = source[index] + value + 1;
            pos = next;
        } while (true);
    }
}
