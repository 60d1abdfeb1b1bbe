/*
 * Looks up the associator that PlaybackManager holds for a controller handler. When one exists and
 * is active, it asks the manager for authentication with false as the second argument. In every
 * other case, whether no associator was found or it is not active, it logs a warning. The warning
 * joins three texts rebuilt by decodeText with the playback item and the associator. All fields
 * are set once in the constructor and read only by run().
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

class PlaybackAgentRemovalTask implements Runnable
{

    private static final byte[] encodedBytes = new byte[]
    {28, -65, -47, -63, -86, 15, -10, 13, 73, -64, -17, 1, 5, 13, -5, 9, -18, 6, -2, 83, -22, 3, 0, -11, 2, 84, -49, -18, -11, -3, 17, -13, 0, 85, -72, 3, -6, 0, -2, 14, 2, 69, -69, -8, -2, 83, -64, -17, 84, -64, -17, 1, 5, 13, -5, -10, 6, -2, 83, -72, -9, 84, -82, 12, -12, 2, 1, 12, -4, 8, 72, -67, -10, -7, 10};

    private static int decodeSeed = 188;
    private static int decodeIndex = 0;
    private static int decodeToggle = 1;

    final PlaybackManager playbackManager;
    final PlaybackManagerControllerHandler controllerHandler;
    final PlaybackItem playbackItem;

    PlaybackAgentRemovalTask(PlaybackManager playbackManager, PlaybackManagerControllerHandler controllerHandler, PlaybackItem playbackItem)
    {
        this.playbackManager = playbackManager;
        this.controllerHandler = controllerHandler;
        this.playbackItem = playbackItem;
    }

    @Override
    public void run()
    {
        PlaybackManagerPlayerAgentAssociator associator = this.playbackManager.findAssociator(controllerHandler);

        if(associator != null)
        {
            decodeIndex = (decodeToggle + 71) % 128;

            if(associator.isActive())
            {
                // Returning here means the warning below is logged only when no active associator
                // was found.
                this.playbackManager.requestAuthentication(associator, false);
                return;
            }
        }

        ILogger logger = CoreManager.aLog();
        // String concatenation turns a null associator or playbackItem into the text null, so this
        // line does not throw when the lookup found nothing.
        logger.w(decodeText(encodedBytes[22], encodedBytes[5], encodedBytes[21]).intern() + playbackItem + decodeText(encodedBytes[11], (byte) -encodedBytes[11], encodedBytes[7]).intern() + associator + decodeText(encodedBytes[11], (byte) (encodedBytes[11] | 0x28), encodedBytes[22]).intern());
    }

    // Decodes a string from encodedBytes.
    private static String decodeText(byte startIndex, byte negate, int subtract) {
        int index = negate + 4;
        // The length is 30 - subtract, the first byte is 82 - 50*startIndex, and index starts at
        // negate + 4. For example, startIndex 1 with subtract 10 gives 20 bytes starting with the
        // value 32.
        int length = 30 - subtract;
        byte[] keys = encodedBytes;
        int value = 82 - startIndex * 50;
        byte[] dest = new byte[length];
        int len = length - 1;
        int i = 0;
        int key;
        int previous;
        if (keys == null) {
            key = value;
            previous = len;
        } else {
            // The first byte is written before any key is read, so a length of 1 returns at once.
            // index is bumped before the first read, so the first key used is keys[negate + 5].
            dest[i] = (byte) value;
            index++;
            if (i == len) {
                return new String(dest, 0);
            }
            previous = value;
            i++;
            key = keys[index];
            decodeIndex = (decodeToggle + 13) % 128;
        }
        while (true) {
            // Each following byte is the previous value minus the key plus 1, narrowed to a byte.
            value = -key + previous + 1;
            decodeIndex = (decodeToggle + 81) % 128;
            dest[i] = (byte) value;
            index++;
            if (i == len) {
                return new String(dest, 0);
            }
            previous = value;
            i++;
            key = keys[index];
            decodeIndex = (decodeToggle + 13) % 128;
        }
    }
}
