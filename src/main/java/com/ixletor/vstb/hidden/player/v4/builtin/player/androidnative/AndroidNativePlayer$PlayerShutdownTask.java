/*
 * Tears down the MediaPlayer by calling stop, reset and release in that order, then drops the
 * reference. A throw from stop alone is caught and logged as a warning, and reset and release
 * still run. A throw from reset or release goes to the outer catch, which logs an error and leaves
 * mediaPlayer set. decode rebuilds each log text from the ENCODED delta table and interns it.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;

/**
 * Runnable that shuts down and drops the MediaPlayer. postBackgroundTask runs in finally on every path,
 * including the early return when there is no player.
 */
class AndroidNativePlayer$PlayerShutdownTask
extends AndroidNativePlayer$PlayerRunnable {
    private static final byte[] ENCODED = new byte[]{62, 53, -127, 60, 19, 11, -3, -2, -13, 3, -9, -73, 66, 9, 6, -11, -80, 75, -10, -3, 3, -10, -67, 78, -6, -13, 22, -22, 11, -84, 68, -7, 6, 1, -9, -3, -70, 82, -7, -81, 81, -13, 11, -3, -18, 9, 6, -11, -66, -2, -2, 49, -23, 0, 9, 2, -13, 4, -3, -80, 82, -14, 8, -5, 6, -11, -80, 85, -17, -1, 1, -9, -71, 81, -13, 11, -3, -2, -13, 3, -9, -73, 66, 9, 6, -11, -80, 78, -6, -13, 22, -22, 11, -58, -28, 31, -7, -1, -2, -9, 3, -9, -73, 43, 22, -3, 3, -10, -67, 46, 26, -13, 22, -22, 11, 17, 12, -1, -13, 3, -9, -73, 43, 22, -3, 3, -10, -67, 46, 26, -13, 22, -22, 11, 45, -11, 9, -13, -8, -4, 9, -78, 35, 43, -2, -5, 1, -84, 78, -6, -13, 22, -22, 11, -84, 17, 5, -9, -6, 16, -12, 3, -9, -73, 43, 22, -3, 3, -10, -67, 46, 26, -13, 22, -22, 11};
    private static int keyBase = 23;
    private static int branchState = 0;
    private static int branchSeed = 1;
    /**
     * Player whose media player is torn down and which is passed to postBackgroundTask. The second
     * constructor argument goes to PlayerRunnable.
     */
    final AndroidNativePlayer player;

    AndroidNativePlayer$PlayerShutdownTask(AndroidNativePlayer androidNativePlayer, AndroidNativePlayer androidNativePlayer2) {
        super(androidNativePlayer2, (byte) 0);
        this.player = androidNativePlayer;
    }

    @Override
    public void execute() throws Exception {
        try {
            ILogger iLogger = CoreManager.aLog();
            String string2 = decode((short) ENCODED[53], (byte) (-ENCODED[44]), (byte) ENCODED[53]);
            iLogger.i(string2 + this);
            // With no media player there is nothing to stop, reset or release.
            if (this.player.mediaPlayer == null) return;
            int n2 = branchState + 77;
            branchSeed = n2 % 128;
            // stop() has its own try, so its failure does not skip reset and release.
            try {
                decode(91, (byte) 24, (byte) ENCODED[53]);
                this.player.mediaPlayer.stop();
            }
            catch (Exception exception) {
                CoreManager.aLog().w(decode((short) (ENCODED[109] + 1), (byte) ENCODED[53], (byte) (-ENCODED[61])) + exception);
            }
            decode(111, (byte) (keyBase + 2), (byte) ENCODED[33]);
            this.player.mediaPlayer.reset();
            decode((short) (keyBase | 128), (byte) keyBase, (byte) ENCODED[33]);
            this.player.mediaPlayer.release();
            // Cleared only after release returns. If reset or release throws, the field still
            // holds the old instance.
            this.player.mediaPlayer = null;
            int n3 = branchSeed + 9;
            branchState = n3 % 128;
        }
        catch (Exception exception) {
            ILogger iLogger = CoreManager.aLog();
            // The error line joins two decoded fragments around this task's toString and the
            // exception.
            iLogger.e(decode(130, (byte) keyBase, (byte) ENCODED[159]) + this + decode((short) ENCODED[110], (byte) keyBase, (short) 51) + exception);
        }
        finally {
            AndroidNativePlayer.postBackgroundTask(this.player);
        }
    }

    // Decodes a string from ENCODED.
    private static String decode(int offset, byte lengthSeed, short valueSeed) {
        byte[] source = ENCODED;
        // The first output byte is written before any table read.
        int value = 83 - valueSeed;
        // The first delta comes from ENCODED[offset + 4], and each later one from the next entry.
        int index = offset + 4;
        // With lengthSeed 20 the result has 25 bytes. A length of 0 or less makes the first write
        // or the allocation throw.
        int length = 45 - lengthSeed;
        byte[] result = new byte[length];
        int last = length - 1;
        decoded: {
            int pos;
            int delta;
            if (source == null) {
                pos = 0;
                delta = last;
            } else {
                pos = 0;
                result[pos] = (byte) value;
                if (pos == last) {
                    break decoded;
                }
                pos++;
                delta = source[index];
            }
            while (true) {
                // Each byte is the previous value plus the delta plus 2. For example, 70 with
                // delta -3 gives 69.
                value = delta + value + 2;
                index++;
                int probe = branchState + 97;
                branchSeed = probe % 128;
                result[pos] = (byte) value;
                if (pos == last) {
                    break;
                }
                pos++;
                delta = source[index];
            }
        }
        // Interned here, so callers use the result directly without calling intern().
        return new String(result, 0).intern();
    }
}
