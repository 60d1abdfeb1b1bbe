/*
 * Sets a shared AtomicBoolean to true and wakes one thread waiting on it; PlaybackAgentCleanupTask
 * waits on such a flag before it cleans up. Everything happens inside synchronized(signalLock).
 * notify requires that, and it keeps the set and the wake-up from interleaving with the waiter's
 * check.
 */
package com.ixletor.vstb.hidden.player.v4;

import java.util.concurrent.atomic.AtomicBoolean;

class WaitForSignalTask implements Runnable
{
    private static final byte[] encodedBytes = new byte[]
    {95, -87, -84, 89, -33, -5, 11, 3, -19, 16, -5, 7, 71, -84, 12, 7, -19, 84, -44, -35, 0, -1, 11, -13, 82, -72, 7, -18, 83, -66, -3, 0, -9, 78, -83, -1, 19, -17, -2, 15, 1};

    private static int decodeSeed = 130;
    private static int decodeIndex = 0;
    private static int decodeToggle = 1;

    final AtomicBoolean signalLock;
    final PlaybackManager playbackManager;

    WaitForSignalTask(PlaybackManager playbackManager, final AtomicBoolean pingLock)
    {
        this.playbackManager = playbackManager;
        this.signalLock = pingLock;
    }

    @Override
    public void run()
    {
        synchronized(signalLock)
        {
            // The decoded message is not used.
            decodeText(encodedBytes[20], encodedBytes[20], encodedBytes[20]);

            // The flag is set before notify, so the woken waiter's loop check sees true and does
            // not wait again.
            signalLock.set(true);
            // notify wakes only one waiter; any others stay blocked until another notify arrives.
            signalLock.notify();
        }
    }

    // Decodes a string from encodedBytes.
    private static String decodeText(int startIndex, short negate, short subtract) {
        byte[] keys = encodedBytes;
        // The first byte is 78 - 4*startIndex, reading starts at keys[3*negate + 4], and the
        // length is 38 - 3*subtract. For example, subtract 2 gives 32 bytes.
        int value = 78 - (startIndex * 4);
        int start = (negate * 3) + 4;
        int length = 38 - (subtract * 3);
        byte[] dest = new byte[length];
        int index = start;
        int i = 0;
        if (keys == null) {
            decodeIndex = (decodeToggle + 23) % 128;
            index++;
            value -= start;
            decodeIndex = (decodeToggle + 75) % 128;
        }
        while (true) {
            dest[i] = (byte) value;
            if (++i == length) {
                return new String(dest, 0);
            }
            byte key = keys[index];
            decodeIndex = (decodeToggle + 59) % 128;
            index++;
            // Here each next byte is simply the previous value minus the key, with no extra
            // offset.
            value -= key;
            decodeIndex = (decodeToggle + 75) % 128;
        }
    }
}
