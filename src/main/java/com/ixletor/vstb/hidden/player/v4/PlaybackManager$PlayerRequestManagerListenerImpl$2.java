package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/**
 * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
 * reference in order to properly handle the case when the association process fails to succeed.
 */
class PlaybackManager$PlayerRequestManagerListenerImpl$2 extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

    final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
    final PlaybackManager manager;
    final VSTBErrorInfo errorInfo;

    /**
     * Creates a new runnable instance.
     *
     * @param associatorRef the reference anchor for this instance of runnable
     * @param errorInfo the error info of the association failure
     */
    PlaybackManager$PlayerRequestManagerListenerImpl$2(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef,
                                                       VSTBErrorInfo errorInfo, PlaybackManager manager) {
        super(associatorRef);
        this.listenerImpl = listenerImpl;
        this.errorInfo = errorInfo;
        this.manager = manager;
    }

    @Override
    protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
        // The flag is cleared before logging and release, so the associator is no longer marked as
        // requesting when releaseAssociator runs.
        associatorRef.setPlayerAssociationRequested(false);

        byte negated = (byte) -encodedBytes[6];
        CoreManager.aLog().e(decodeString(negated, (byte) (negated - 1), negated).intern() + associatorRef
                + decodeString((byte) (encodedBytes[6] + 1), negated, (byte) (negated - 1)).intern() + errorInfo);
        // The release gets the same error info that was just logged.
        manager.releaseAssociator(associatorRef, errorInfo);
    }

    // Decodes an obfuscated string from the encoded bytes.
    private static String decodeString(short indexKey, byte lengthKey, int seed) {
        // Keys of 0 give start index 34 and 32 bytes. Keys of 1 give start index 3 and 8 bytes.
        int index = 34 - indexKey * 31;
        byte[] encoded = encodedBytes;
        int length = 32 - lengthKey * 24;
        // The first byte is seed*38+32.
        int value = seed * 38 + 32;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            decodeSeed = (decodeCursor + 7) % 128;
            value = -value + index + 2;
        }
        int position = 0;
        while (true) {
            decoded[position] = (byte) value;
            index++;
            if (position == last) {
                return new String(decoded, 0);
            }
            position++;
            // Each later byte is the previous one minus encoded[index] plus two.
            value = -encoded[index] + value + 2;
        }
    }

    private static final byte[] encodedBytes = { 9, -87, 103, 112, -25, -6, -1, 9, 3, 70, -82, 7, 81, -63, -16, 2, 6, 14, -4, 10, -17, 17, 71, -46, -26, 13, -22, 22, -11, 84, -85, 16, -9, 14, 74, -66, -15, 18, 71, -82, 7, 81 };
    private static int decodeLimit = 147;
    private static int decodeCursor;
    private static int decodeSeed = 1;
}
