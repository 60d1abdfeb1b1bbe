/*
 * Handles completion of an asynchronous request for a PlaybackManager. The superclass holds that
 * manager through a weak reference, and this class also keeps it in a final field. When the
 * request completes with a manager, the listener marks that manager's downloads as auto-paused and
 * asks it to request authentication again for the stored associator. When no manager is passed in,
 * it only logs a warning. Message text comes from a static byte table, which a private helper
 * decodes on each call.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerRequester;

import java.lang.ref.WeakReference;

/*package*/ class DownloadQueueStopListener extends FutureCallbackListenerRequester<PlaybackManager, Void> {
    
    /**
     * The manager used here is the argument passed to the callback, not the field set in the
     * constructor; a null argument leads only to the warning branch.
     */
    @Override
    public void onComplete(PlaybackManager manager, Object callId, Void result) {
        decodeString((byte)encodedStrings[7], (byte)encodedStrings[17], (byte)encodedStrings[31]).intern();
        if (manager != null) {
            // The flag is set before requestAuthentication, so it is already true while that call
            // runs.
            manager.downloadAutoPaused = true;
            // the message is built but never logged
            StringBuilder builder = new StringBuilder();
            byte base = encodedStrings[31];
            builder.append(decodeString(base, base, encodedStrings[85]).intern()).append(this.associator);
            manager.requestAuthentication(this.associator, true);
        } else {
            CoreManager.aLog().w(decodeString((byte)encodedStrings[8], (byte)encodedStrings[39], (byte)-encodedStrings[102]).intern());
        }
    }
    
    /*package*/ DownloadQueueStopListener(PlaybackManager manager, WeakReference<PlaybackManager> managerRef, PlaybackManagerPlayerAgentAssociator associator) {
        // The weak reference goes to the superclass, while the same manager is also held strongly
        // in the manager field.
        super(managerRef);
        this.manager = manager;
        this.associator = associator;
    }
    
    /*package*/ final PlaybackManagerPlayerAgentAssociator associator;
    /*package*/ final PlaybackManager manager;
    
    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(byte base, byte offset, byte lengthSeed) {
        byte[] data = encodedStrings;
        int value = base + 73;
        int length = lengthSeed * 2 + 28;
        int position = offset + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        if (data == null) {
            cursorStep = (cursor + 59) % 128;
            value = value - position - 1;
            position++;
        }
        while (true) {
            result[index] = (byte)value;
            if (index == last) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each character
                // is the unsigned value of one byte, in the range 0 to 255.
                return new String(result, 0);
            }
            // A table entry is read only after a byte has been written, so a result of n bytes
            // reads n - 1 entries.
            byte delta = data[position];
            index++;
            cursor = (cursorStep + 11) % 128;
            position++;
            value = value - delta - 1;
        }
    }
    
    private static final byte[] encodedStrings = {97, 109, -95, -45, -38, 4, -12, 10, 7, -20, 10, -6, 6, 70, -49, -35, 12, 55, -29,
            -38, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 77, -51, -24, 1, -2, -13, 0, 82, -48, -20, -9, 4, 1,
            -18, 83, -51, -20, -13, -5, 15, -15, -2, 83, -71, -10, -4, 81, -34, 4, -2, 79, -37, -44, -9, 8, 1, -4, 13,
            -4, 67, -50, -37, 15, -17, 15, 68, -36, -45, 1, -4, 3, 6, -16, 14, -29, 10, -25, 22, 0, -3, -9, 29, -21,
            -14, 12, -7, 1, -14, 81, -74, -11, 82, -79, -8, 8, -1, 75, -14, 12, -73, 6, -12, -9, 10, -6, 6, 70, -81, 3,
            10, -25, 22, 0, -3, -9, 74, -83, 12, -13, -5, 15, -15, -2};
    private static int keyOffset = 69;
    private static int cursor = 0x0;
    private static int cursorStep = 0x1;
}
