/*
 * Logs the task, then detaches player.surfaceView when its parent is a ViewGroup, and hands the
 * player to postPlayerShutdown. An Exception thrown while logging or removing is caught and logged
 * as an error with the task and the exception text, so it is not propagated. All message text is
 * built by decode as a running difference over ENCODED.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;

/**
 * Runnable that detaches the player view from its parent. The finally block calls postPlayerShutdown on
 * the player on every path: after removal, after an early return, and after a caught failure.
 */
class AndroidNativePlayer$StopReportingTask
extends AndroidNativePlayer$PlayerRunnable {
    /**
     * decode reads length - 1 bytes from index 76 - indexSeed * 3 on, and execute takes single
     * entries as seed arguments.
     */
    private static final byte[] ENCODED = new byte[]{100, -50, -117, 58, -20, -12, 2, 1, 12, -4, 8, 72, -67, -10, -7, 10, 79, -81, 14, -8, 11, 0, -12, 14, -12, 83, -69, -8, -2, 83, -79, 5, 12, -23, 21, -12, 83, -81, 14, -8, 11, 0, -12, 14, -12, 83, -82, 12, -12, 2, 17, -10, -7, 10, 79, -69, 6, -7, -2, 8, 2, 69, -83, 6, 80, -82, 12, -12, 2, 17, -10, -7, 10, 65, 1, 1, -46, 10, -10, 12, 7, 3, -10, 77, -36, -44, 1, 4, -2, 83, -79, 5, 12, -23, 21, -12, 83};
    private static int keyBase = 124;
    /**
     * Static counters rewritten by decode's loop and by the removal path; all instances share them
     * without locking.
     */
    private static int branchState = 0;
    private static int branchSeed = 1;
    /**
     * The player whose view is detached and which is shut down; the second constructor argument
     * only reaches the superclass.
     */
    final AndroidNativePlayer player;

    AndroidNativePlayer$StopReportingTask(AndroidNativePlayer androidNativePlayer, AndroidNativePlayer androidNativePlayer2) {
        super(androidNativePlayer2, (byte) 0);
        this.player = androidNativePlayer;
    }

    @Override
    public void execute() throws Exception {
        try {
            ILogger iLogger = CoreManager.aLog();
            String string2 = decode((byte) ENCODED[7], (byte) (keyBase & 26), (byte) 51).intern();
            iLogger.i(string2 + this);
            // Each early return skips removal but still runs the finally step. A parent that is
            // not a ViewGroup cannot remove children, so the view is left attached.
            if (this.player.surfaceView == null) return;
            ViewParent viewParent = this.player.surfaceView.getParent();
            if (viewParent == null) return;
            if (!(viewParent instanceof ViewGroup)) return;
            int n2 = branchSeed + 15;
            branchState = n2 % 128;
            ((ViewGroup) viewParent).removeView(this.player.surfaceView);
        }
        catch (Exception exception) {
            ILogger iLogger = CoreManager.aLog();
            String string3 = decode((byte) ENCODED[81], (byte) ENCODED[21], (byte) (ENCODED[21] | 35)).intern();
            // The error line is a decoded prefix, the task, a decoded separator and the
            // exception's text.
            iLogger.e(string3 + this + decode((byte) ENCODED[21], (byte) (ENCODED[21] | 13), (byte) ENCODED[21]).intern() + exception);
        }
        finally {
            // Runs even if the error logging in the catch block throws. An exception from
            // postPlayerShutdown itself leaves execute.
            AndroidNativePlayer.postPlayerShutdown(this.player);
        }
    }

    // Decodes a string from ENCODED.
    private static String decode(byte lengthSeed, byte indexSeed, byte valueSeed) {
        int index = 75 - indexSeed * 3;
        byte[] source = ENCODED;
        // The output length is 40 - lengthSeed * 6 and the first byte is valueSeed + 32. A
        // lengthSeed of 3 gives 22 bytes, and 7 or more gives a negative size that throws on
        // allocation.
        int length = 40 - lengthSeed * 6;
        int value = valueSeed + 32;
        byte[] result = new byte[length];
        int last = length - 1;
        decoded: {
            int pos;
            int readIndex;
            int running;
            int delta;
            prepare: {
                if (source == null) {
                    int probe = branchState + 97;
                    branchSeed = probe % 128;
                    if (probe % 2 != 0) {
                        pos = 0;
                        readIndex = index;
                        running = index;
                        delta = last;
                        break prepare;
                    }
                    value = -last + index + 1;
                }
                pos = 0;
                readIndex = index + 1;
                // The first byte is stored before any table read. A length of 1 returns it alone,
                // and a length of 0 throws on this write.
                result[pos] = (byte) value;
                if (pos == last) {
                    break decoded;
                }
                delta = source[readIndex];
                pos++;
                running = value;
            }
            while (true) {
                // Each later byte is the previous one minus the table byte plus 1, so 100 and 2
                // give 99.
                running = -delta + running + 1;
                int probe = branchSeed + 113;
                branchState = probe % 128;
                readIndex++;
                result[pos] = (byte) running;
                if (pos == last) {
                    break;
                }
                delta = source[readIndex];
                pos++;
            }
        }
        // A high byte of 0 maps each byte to one char from 0 to 255; callers intern the result.
        return new String(result, 0);
    }
}
