/*
 * Base for work posted to a player's handlers. It holds the player only weakly, so queued work
 * neither keeps a released player alive nor runs after the player has been collected. run() calls
 * the subclass's execute() only while the player is reachable. Any exception thrown by execute()
 * becomes a general unknown error passed to the player's abortPlaybackWithError.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorCode;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;

import java.lang.ref.WeakReference;

abstract class AndroidNativePlayer$PlayerRunnable implements Runnable {
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;
    private static final byte[] encodedBytes = {58, -26, 89, -50, 23, -5, 1, -1, 6, -11, -80, 67, 11, -2, -5, 1, -84, 77, -14, -2, 16, -5, -2, -15, -3, -70, 71, 3, 3, -12, -7, -1, -71, 31, 43, -12, 12, -5, -8, -7, -70, 44, 17, 17, -13, 11, -19, -71, 46, 26, -13, 22, -22, 11, -84, 85, -17, -1, 1, -9, -71, 67, 17, -21, -4, 16, -3, -13, 3, -9, -73, 63, -67, 82, -21, 16, -10, -63, -16, 46, 26, -13, 22, -22, 11, -84, 85, -16, 1, -2, -78, 64, 1, -71, 63, -1, 11, 1, 0, -17, -3, 25, 6, 1, -9, -3, -70, 82, -7, -81, 67, 17, -21, -4, 16, -3, -17, -71, 66, 15, -18, -71, 82, -7, -81, 63, 11, -80, 67, 17, -23, 0, 9, 2, -13, 4, -3, -80, 71, 3, 3, -12, -7, -1, -71, 46, 26, 7, -16, 0, 3, -80, 46, 26, -13, 22, -22, 11};
    private static int decodeOffset = 234;
    protected final WeakReference<AndroidNativePlayer> mRef;

    /**
     * The byte argument is ignored; each subclass shown passes 0 and reaches the private
     * constructor through this one.
     */
    AndroidNativePlayer$PlayerRunnable(AndroidNativePlayer player, byte b) {
        this(player);
    }

    private AndroidNativePlayer$PlayerRunnable(AndroidNativePlayer player) {
        this.mRef = new WeakReference<>(player);
    }

    @Override
    public void run() {
        AndroidNativePlayer player = mRef.get();
        if (player != null) {
            try {
                execute();
            } catch (Exception e) {
                // Both error codes are the generic unknown ones, and the thrown exception is
                // attached so the original failure is kept.
                player.abortPlaybackWithError(new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR)
                        .setErrorDescription(decode(encodedBytes[6], (byte) encodedBytes[6], (byte) encodedBytes[98]).intern())
                        .setException(e)
                        .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR,
                                decode(encodedBytes[98], (byte) encodedBytes[98], (byte) encodedBytes[6]).intern()));
            }
        }
    }

    /**
     * Decodes a string from the encoded byte table by accumulating the table's deltas.
     */
    private static String decode(byte lengthSeed, int indexSeed, short valueSeed) {
        int position = -1;
        // Produces lengthSeed * 40 + 58 bytes. The first byte is 85 - valueSeed * 15, and each
        // next byte adds the following table entry plus 2, starting from index 101 - indexSeed *
        // 97.
        int length = lengthSeed * 40 + 58;
        byte[] data = encodedBytes;
        int step = 100 - indexSeed * 97;
        int value = 85 - valueSeed * 15;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = step;
        boolean write = data != null;
        while (true) {
            if (write) {
                position++;
                result[position] = (byte) value;
                if (position == last) {
                    return new String(result, 0);
                }
                index++;
                step = data[index];
                int counter = decodeStateB + 41;
                decodeStateA = counter % 128;
            }
            value = step + value + 2;
            write = true;
        }
    }

    /**
     * Subclasses put their work here. It runs on whichever handler the runnable was posted to, is
     * skipped once the player is gone, and may throw freely.
     */
    public abstract void execute() throws Exception;
}
