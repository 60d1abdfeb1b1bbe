/*
 * Runs against a weakly referenced PlaybackManager. When safeRun receives a manager, the stored
 * controller handler is passed to PlaybackManager.startPlayerRequest. Otherwise decodeText
 * rebuilds a warning from encodedBytes and logs it. The playbackManager field is kept alongside
 * the weak reference, but safeRun uses only the manager it is handed. The static decode counters
 * are shared by every instance.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.logging.ILogger;

import java.lang.ref.WeakReference;

/**
 * Task that starts a player request for a PlaybackManagerControllerHandler
 * (PlaybackManager.requestPlayerForPlaybackController posts it). The handler's associator is
 * released by PlaybackManagerShutdownPlaybackControllerTask.
 */
class ControllerHandlerRemovalTask extends WeakRunnable<PlaybackManager>
{

    /**
     * Key table read by decodeText; it is static, shared by every instance, and never written.
     */
    private static final byte[] encodedBytes = new byte[]
    {47, 57, -22, 100, -31, 8, -27, 20, -2, -5, -11, 27, -23, -16, 10, -9, -1, -16, 79, -58, -17, 1, -13, 22, -22, -4, -2, -16, 10, -12, 8, -5, 66, -76, -13, 80, -81, -4, -11, 84, -81, -10, 6, -3, 73, -16, 10, -47, -32, 4, -19, 14, -20, -10, 86, -76, -13, 80, -69, -6, -7, -8, 4, 68, -86, 8, -16, -2, 13, -14, -11, 6};

    private static int decodeSeed = 147;
    private static int decodeIndex = 0;
    private static int decodeToggle = 1;

    final PlaybackManager playbackManager;
    final PlaybackManagerControllerHandler controllerHandler;

    /**
     * ref goes to WeakRunnable while playbackManager is held strongly in a field; the two need not
     * be the same object.
     */
    ControllerHandlerRemovalTask(PlaybackManager playbackManager, WeakReference<PlaybackManager> ref, PlaybackManagerControllerHandler controllerHandler)
    {
        super(ref);
        this.playbackManager = playbackManager;
        this.controllerHandler = controllerHandler;
    }

    @Override
    protected void safeRun(PlaybackManager theManager)
    {
        // When safeRun is given null, no request is made and only a warning is logged.
        if(theManager != null)
        {
            PlaybackManager.startPlayerRequest(theManager, controllerHandler);
        }
        else
        {
            decodeIndex = (decodeToggle + 25) % 128;
            ILogger logger = CoreManager.aLog();
            // The same byte is passed for all three decodeText parameters, so this one value fixes
            // the text's length, its first key index and its first character.
            byte seed = (byte) (encodedBytes[21] - 1);
            logger.w(decodeText(seed, seed, seed).intern());
        }
    }

    // Decodes a string from encodedBytes.
    private static String decodeText(byte startIndex, byte negate, byte subtract) {
        byte[] keys = encodedBytes;
        // Each argument sets one property of the output: length is 69 - 2*startIndex, the first
        // key index is 4 - 3*negate, and the first byte is 3*subtract + 80. For example,
        // startIndex 10 gives 49 bytes, and negate 1 starts reading at keys[1].
        int length = 69 - startIndex * 2;
        int index = 4 - negate * 3;
        int value = subtract * 3 + 80;
        int i = -1;
        byte[] dest = new byte[length];
        int len = length - 1;
        if (keys == null) {
            decodeIndex = (decodeToggle + 41) % 128;
            index++;
            value = -len + value - 3;
        }
        while (true) {
            // Each byte after the first is the previous value minus the next key minus 3, kept in
            // an int and narrowed to a byte on store, so it wraps modulo 256.
            dest[++i] = (byte) value;
            if (i == len) {
                // new String(bytes, 0) turns each byte into a char whose high byte is 0, so every
                // char lies from 0 to 255 (the byte read unsigned).
                return new String(dest, 0);
            }
            byte key = keys[index];
            index++;
            value = -key + value - 3;
        }
    }
}
