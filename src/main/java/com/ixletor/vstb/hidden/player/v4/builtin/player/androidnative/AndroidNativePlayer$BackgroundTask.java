/*
 * Quits the player's handler looper when a handler exists, clears that handler, then sets the
 * state to CLOSED. A failure of the state change is logged as an error and does not stop the task,
 * so the closing info line is always written. Both log lines take their text from decode, which
 * rebuilds it from the ENCODED delta table.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Runnable that stops the handler thread and marks the player CLOSED. It has no finally block, and
 * only setState is guarded. A failure from quit() or clearPlayerHandler propagates out of execute.
 */
class AndroidNativePlayer$BackgroundTask
extends AndroidNativePlayer$PlayerRunnable {
    private static final byte[] ENCODED = new byte[]{110, 10, -89, 97, -50, 22, -1, -10, -3, 12, -5, 2, 79, -83, 3, 18, -12, -4, 11, -10, 12, -5, 2, 6, -4, 8, 72, -83, 6, 80, -66, -8, -2, -3, 15, 2, 69, -82, 0, 20, -18, 16, 70, -67, -16, 17, 70, -83, 6, 80, -50, -20, -12, 2, 17, -10, -7, 10, 65, 1, 1, -43, 3, -2, 5, 8, -14, 16, 2, 69, -47, -27, 12, -23, 21, -12, 83};
    private static int keyBase = 154;
    private static int branchState = 0;
    private static int branchSeed = 1;
    /**
     * Taken from the first constructor argument. execute reads and changes only this reference,
     * while the second argument goes to the PlayerRunnable constructor.
     */
    final AndroidNativePlayer player;

    AndroidNativePlayer$BackgroundTask(AndroidNativePlayer androidNativePlayer, AndroidNativePlayer androidNativePlayer2) {
        super(androidNativePlayer2, (byte) 0);
        this.player = androidNativePlayer;
    }

    @Override
    public void execute() throws Exception {
        // Quitting the looper ends the handler thread's message loop. Messages still queued are
        // not processed. clearPlayerHandler runs only when a handler existed.
        if (this.player.playerHandler != null) {
            int n2 = branchSeed + 111;
            branchState = n2 % 128;
            this.player.playerHandler.getLooper().quit();
            AndroidNativePlayer.clearPlayerHandler(this.player);
        }
        try {
            this.player.setState(PlayerInterface.State.CLOSED);
        }
        catch (Exception exception) {
            // The exception is appended to the decoded prefix. Because it is caught here, execute
            // goes on to the info log below.
            CoreManager.aLog().e(decode(57, (byte) ENCODED[38], (byte) (ENCODED[38] | 37)).intern() + exception);
        }
        ILogger iLogger = CoreManager.aLog();
        String string2 = decode((byte) ENCODED[38], (byte) ENCODED[23], (short) 35).intern();
        String string3 = decode((byte) ENCODED[18], (byte) (-ENCODED[56]), (byte) ENCODED[38]).intern();
        // The info line places this task's toString between two decoded fragments.
        iLogger.i(string2 + this + string3);
    }

    // Decodes a string from ENCODED.
    private static String decode(int indexSeed, int lengthSeed, short valueSeed) {
        byte[] source = ENCODED;
        // index is incremented before each read, so the first delta comes from source[61 -
        // indexSeed].
        int index = 60 - indexSeed;
        // With lengthSeed 2 the result has 47 - 10 = 37 bytes. A length of 0 makes the first write
        // throw, and a negative length makes the allocation throw.
        int length = 47 - lengthSeed * 5;
        // The first output byte is written before any table read.
        int startValue = valueSeed + 32;
        byte[] result = new byte[length];
        int pos = 0;
        int value;
        if (source == null) {
            int probe = branchState + 51;
            branchSeed = probe % 128;
            value = -startValue + index + 1;
            int stateProbe = branchSeed + 17;
            branchState = stateProbe % 128;
        } else {
            value = startValue;
        }
        while (true) {
            result[pos] = (byte) value;
            int next = pos + 1;
            if (next == length) {
                // new String(byte[], int) takes the int as the high byte of each char, so 0 turns
                // each byte into a char from 0 to 255.
                return new String(result, 0);
            }
            index++;
            int delta = source[index];
            int probe = branchState + 3;
            branchSeed = probe % 128;
            // Each byte is the previous value minus the delta plus one. For example, 100 with
            // delta 3 gives 98. Only the low 8 bits survive the byte cast.
            value = -delta + value + 1;
            pos = next;
            int stateProbe = branchSeed + 17;
            branchState = stateProbe % 128;
        }
    }
}
