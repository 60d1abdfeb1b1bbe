/*
 * Handles the end of an associator's preparation. On success with a controller handler, it
 * initializes that handler with the associator's player and a DefaultPluginInformation built from
 * its DRM-agent plugin, player plugin and player. Without a handler, it logs an error and releases
 * the associator without error info. If the associator was swapping, it clears the swap flag and
 * tells the handler the player swapped. It then releases other swapping associators that are not
 * tied to a playback controller. On error, it logs the error and releases the associator with it.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.concurrent.VSTBFutureListener;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.info.DefaultPluginInformation;

import java.util.Iterator;

/*package*/ class PreparationCompleteListener extends VSTBFutureListener<Void> {
    
    @Override
    public void onSuccess(Object sender, Void result) {
        PlaybackManagerControllerHandler controllerHandler = this.associator.getControllerHandler();
        if (controllerHandler != null) {
            // the message is built but never logged
            new StringBuilder().append(decodeString((byte)encodedStrings[23], (byte)encodedStrings[33], (byte)(encodedStrings[22] - 1)).intern()).append(this.associator)
                    .append(decodeString((byte)(encodedStrings[0] - 1), (byte)(encodedStrings[22] - 1), (byte)-encodedStrings[118]).intern());
        } else {
            ILogger logger = CoreManager.aLog();
            byte base = (byte)(encodedStrings[22] - 1);
            // With no handler there is nothing to initialize, so the associator is released
            // instead and onSuccess stops here.
            logger.e(decodeString(base, (byte)(base | 0x1a), (byte)(encodedStrings[80] + 1)).intern());
            this.manager.releaseAssociator(this.associator, (VSTBErrorInfo)null);
            return;
        }
        // The player interface is passed both directly and inside the plugin information.
        controllerHandler.initializePlaybackControllerWithPlayer(this.associator.getPlayerInterface(), new DefaultPluginInformation(this.associator.getDRMAgentPluginInterface(), this.associator.getPlayerPluginInterface(), this.associator.getPlayerInterface()));
        if (this.associator.isSwapping()) {
            cursor = (cursorStep + 15) % 128;
            // Clearing the flag before the scan keeps this associator out of it, because the scan
            // only looks at associators still marked as swapping.
            this.associator.setSwapping(false);
            controllerHandler.notifyPlayerDidSwap();
            Iterator iterator_P = this.manager.associators.iterator();
            while (iterator_P.hasNext()) {
                cursorStep = (cursor + 27) % 128;
                PlaybackManagerPlayerAgentAssociator otherAssociator = (PlaybackManagerPlayerAgentAssociator)iterator_P.next();
                if (otherAssociator.isSwapping()) {
                    cursor = (cursorStep + 53) % 128;
                    // Swapping associators that still hold a playback controller are kept; only
                    // the others are released, with no error info.
                    if (!otherAssociator.isAssociatedWithPlaybackController()) {
                        this.manager.releaseAssociator(otherAssociator, (VSTBErrorInfo)null);
                    }
                }
            }
        }
    }
    
    @Override
    public void onError(Object sender, VSTBErrorInfo error) {
        CoreManager.aLog().e(decodeString((byte)encodedStrings[120], (byte)-encodedStrings[81], (byte)(encodedStrings[4] - 1)).intern() + error);
        // The associator is released with the same error that was logged.
        this.manager.releaseAssociator(this.associator, error);
    }
    
    /*package*/ PreparationCompleteListener(PlaybackManager manager, PlaybackManagerPlayerAgentAssociator associator) {
        this.manager = manager;
        this.associator = associator;
    }
    
    /*package*/ final PlaybackManagerPlayerAgentAssociator associator;
    /*package*/ final PlaybackManager manager;
    
    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(byte base, byte lengthSeed, short offset) {
        int value = 80 - base;
        int delta = offset + 4;
        // The first byte is 80 - base, table reading starts at offset + 4, and the length is 2 *
        // lengthSeed + 12; for example, lengthSeed 5 gives 22 bytes.
        int length = lengthSeed * 2 + 12;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        decode: {
            int index;
            int position;
            if (data == null) {
                index = 0;
                position = delta;
                value = last;
            } else {
                index = 0;
                position = delta;
                // The first byte is written before any table byte is read, so the table holds one
                // fewer entry than the output.
                result[index] = (byte)value;
                if (index == last) {
                    break decode;
                }
                delta = data[position];
                index++;
            }
            while (true) {
                position++;
                // Each next byte is the previous value plus the table byte plus 1.
                value = delta + value + 1;
                cursor = (cursorStep + 5) % 128;
                result[index] = (byte)value;
                if (index == last) {
                    break;
                }
                delta = data[position];
                index++;
            }
        }
        return new String(result, 0);
    }
    
    private static final byte[] encodedStrings = {49, -121, -18, 61, 36, -6, 10, -12, -9, 10, -4, 16, -18, 4, -8, -72, 47, 27, -12,
            23, -24, -2, 1, 7, -41, 43, -2, 5, -3, -4, -4, -1, -8, 12, -83, 69, 8, 2, -83, 44, -1, -4, 2, -83, 47, 33,
            -14, 10, -16, 16, -10, 4, -8, -72, 47, 27, -12, 23, -24, -2, 1, 7, -41, 43, -2, 5, -3, -4, -4, -1, -8, 12,
            -83, 67, 16, -17, -70, 83, -6, -80, 86, -15, 10, -13, -73, 79, -5, -12, 23, -21, 12, 27, -12, 23, -21, 12,
            -83, 79, 1, -14, 10, -16, 16, -14, -2, -69, 65, 18, -2, -85, 79, -5, -12, 23, -24, -2, 1, 7, -76, 66, 11,
            -2, 5, -3, -4, -4, -1, -8, 12, -83, 71, -8, 17, -84, 70, 7, -2, -10, -70, 12, -14, 82, -12, 12, -2, -1, -12,
            4, -8, -72, 67, 10, 7, -10};
    private static int keyOffset = 197;
    private static int cursor = 0x0;
    private static int cursorStep = 0x1;
}
