/*
 * Waits until a shared AtomicBoolean becomes true, then tears down a PlaybackManager's player
 * agents. If the manager has associators, each one not already shutting down is released with a
 * PLAYER_RESOURCES_UNAVAILABLE error, whose description decodeText builds from encodedBytes. If it
 * has none, the manager's pending Handler is cleared, one thread waiting on it is woken, and a
 * CleanupErrorRunnable is posted to that Handler so that a VstbException is thrown on the
 * Handler's thread. WaitForSignalTask sets and notifies such a flag, so when both receive the same
 * AtomicBoolean, this task blocks until that one has run.
 */
package com.ixletor.vstb.hidden.player.v4;

import android.os.Handler;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class PlaybackAgentCleanupTask  extends WeakRunnable<PlaybackManager>
{
    private static final byte[] encodedBytes = new byte[]
    {101, 44, -5, -71, -79, 5, 12, -23, 24, 2, -1, -7, 76, -66, -11, 2, -5, 3, 4, 4, 1, 8, -12, 0, -27, 12, -23, 24, 2, -1, -7, 76, -44, -19, -12, 14, -5, 3, -12, 83, -72, -9, 84, -65, -2, -3, -4, 8, 72, -82, 12, -12, 2, 17, -10, -7, 10, 79, -64, -10, 1, 77, -79, 5, 12, -23, 21, -12, 0, 84, -76, -7, 3, 0, 85, -83, 16, -12, 6, 5, -4, 14, -18, 16, -36, -5, 16, -12, 1, -2, 6, -3, 85, -82, 12, -12, 2, 17, -10, -7, 10, 79, -86, 23, -7, -10, 85, -12, 14, -82, 12, -12, 2, 17, -10, -7, 10, 79, -76, 5, 3, 0, -11, 85, -71, 8, -20, 18, 70, -82, 0, 20, -16,
     -1, 16, 2, -22, 1, 2, 69, -83, 6, 80, -82, 12, -12, 2, 17, -10, -7, 10, 79, -32, -4, 13, 0, -4, 8, 72, -83, 6, 80, -82, 12, -12, 2, 17, -10, -7, 10, 79, -12, 14, -79, -1, 4, 13, -1, 1, 2, -4, -4, 8, 72, -83, 6, 80, -82, 0, 6, 0, 81, -76, 13, -12, 14, -5, 3, -12, -49, 1, 5, 13, -5, 9, -18, 6, -2, 83, -82, 12, -12, 2, 1, 12, -4, 8, 72, -67, -10, -7, 10, 79, -77, 0, -7, 76, 13, -82, 9, 3, -6, 81, -83, 13, 0, -9, 84, -82, 0, 16, -10};

    private static int decodeSeed = 41;
    private static int decodeIndex = 0;
    private static int decodeToggle = 1;

    /**
     * Gate flag and also the monitor used for wait, so whoever sets it must call notify inside
     * synchronized(waitLock) for this task to wake.
     */
    final AtomicBoolean waitLock;
    final PlaybackManager playbackManager;

    /**
     * manager goes to WeakRunnable and is the object safeRun works on; playbackManager is only
     * kept in a field.
     */
    PlaybackAgentCleanupTask(PlaybackManager playbackManager, PlaybackManager manager, final AtomicBoolean pingLock)
    {
        super(manager);

        this.playbackManager = playbackManager;
        this.waitLock = pingLock;
    }

    @Override protected void safeRun(final PlaybackManager manager)
    {
        synchronized(waitLock) {
            // The flag is re-checked in a loop, so a spurious wakeup sends the thread back to
            // waiting; an interrupt is caught and does not end the wait either.
            while(waitLock.get() == false)
            {
                try {
                    waitLock.wait();
                }
                catch(InterruptedException e)
                {
                    decodeText((byte) -(encodedBytes[11]), (encodedBytes[142]), (byte)(-encodedBytes[84]));
                }
            }
        }

        // The loop iterates over a copy, so changes made to manager.associators during the release
        // calls do not disturb it.
        List<PlaybackManagerPlayerAgentAssociator> associators = new ArrayList<PlaybackManagerPlayerAgentAssociator>(manager.associators);

        if(associators.size() > 0)
        {
            decodeText(encodedBytes[9], (short) (132), ((byte) (encodedBytes[23])));
            decodeText(48, ((short) (encodedBytes[23])), (byte) ((encodedBytes[18])));

            for (PlaybackManagerPlayerAgentAssociator associator : associators)
            {
                // Associators that are already shutting down are left alone; only the rest get the
                // error release.
                if(associator.isShuttingDown())
                {
                    decodeText((byte)((encodedBytes[76] - 1)), (short) (195), (byte) (-(encodedBytes[24])));
                    continue;
                }

                manager.releaseAssociator(
                        associator,
                        new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE)
                                .setErrorDescription(decodeText(encodedBytes[23], encodedBytes[131], encodedBytes[1])).build()
                );
            }
        }
        else
        {
            decodeText(encodedBytes[9], 148, 31);

            // The monitor must be held to call notify. The Handler is cleared before notify, so a
            // thread woken on this object finds null.
            synchronized(manager.pendingHandler)
            {
                Handler pendingHandler = manager.pendingHandler.get();

                manager.pendingHandler.set(null);

                // notify wakes at most one thread waiting on manager.pendingHandler.
                manager.pendingHandler.notify();

                if(pendingHandler != null)
                {
                    // Nothing is thrown here; the failure appears only when the Handler's thread
                    // runs the posted CleanupErrorRunnable.
                    pendingHandler.post(new CleanupErrorRunnable(this));
                }
            }
        }
    }

    // Decodes a string from encodedBytes.
    private static String decodeText(int startIndex, int negate, int subtract) {
        byte[] keys = encodedBytes;
        // Each argument sets one property of the output: the first key index is negate + 4, the
        // first byte is 80 - startIndex, and the length is subtract + 17. For example, subtract 31
        // gives 48 bytes.
        int index = negate + 4;
        int value = 80 - startIndex;
        int length = subtract + 17;
        int i = -1;
        byte[] dest = new byte[length];
        int len = length - 1;
        if (keys == null) {
            decodeIndex = (decodeToggle + 29) % 128;
            index++;
            value = -value + len + 1;
        }
        while (true) {
            dest[++i] = (byte) value;
            if (i == len) {
                // intern() returns the pooled instance, so equal decoded texts come back as the
                // same String object.
                return new String(dest, 0).intern();
            }
            byte key = keys[index];
            decodeToggle = (decodeIndex + 5) % 128;
            index++;
            // Each next byte is the previous value minus the key plus 1, narrowed to a byte when
            // stored.
            value = -key + value + 1;
        }
    }
}
