package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
 * reference in order to handle a completed player association.
 */
class PlaybackManager$PlayerRequestManagerListenerImpl$1 extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

    final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
    final PlaybackManager manager;
    final PlayerInterface playerInterface;

    /**
     * Creates a new runnable instance.
     *
     * @param associatorRef the reference anchor for this instance of runnable
     * @param playerInterface the player interface this runnable deals with
     */
    PlaybackManager$PlayerRequestManagerListenerImpl$1(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef,
                                                       PlayerInterface playerInterface, PlaybackManager manager) {
        // The associator is given to WeakRunnable and not kept in a field here.
        super(associatorRef);
        this.listenerImpl = listenerImpl;
        this.playerInterface = playerInterface;
        this.manager = manager;
    }

    @Override
    protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
        // The pending-request flag is cleared before the interface is stored, on both branches
        // below.
        associatorRef.setPlayerAssociationRequested(false);
        associatorRef.setPlayerInterface(playerInterface);

        new StringBuilder().append(associatorRef)
                .append(decodeString((byte) (encodedBytes[44] + 1), (byte) -encodedBytes[17], (byte) encodedBytes[30]).intern())
                .append(playerInterface);

        // Only an associator linked to a playback controller goes on to PlaybackManager. Otherwise
        // the initialization listener gets PLAYER_INVALID_ASSOCIATION, with the player interface
        // already set.
        if (associatorRef.isAssociatedWithPlaybackController()) {
            int next = decodeSeed + 29;
            decodeCursor = next % 128;
            PlaybackManager.notifyInitializationComplete(associatorRef);
        } else {
            PlaybackManager.invokeInitializationListener(associatorRef, new VSTBErrorInfo.Builder(
                    VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(
                    decodeString((byte) encodedBytes[17], (byte) encodedBytes[30], (byte) -encodedBytes[17]).intern()).build()
            );
        }
    }

    // Decodes an obfuscated string from the encoded bytes.
    private static String decodeString(int start, short lengthKey, byte seed) {
        byte[] encoded = encodedBytes;
        // For example, lengthKey 1 gives 27 bytes. A lengthKey of 2 or more makes the length
        // negative, and the array allocation throws.
        int length = 69 - lengthKey * 42;
        int index = start + 4;
        // The first byte is seed*52+32, so seed 0 gives 32.
        int value = seed * 52 + 32;
        byte[] decoded = new byte[length];
        if (encoded == null) {
            decodeSeed = (decodeCursor + 33) % 128;
            value = length + index + 1;
        }
        int position = 0;
        while (true) {
            int next = position + 1;
            decoded[position] = (byte) value;
            if (next == length) {
                return new String(decoded, 0);
            }
            index++;
            position = next;
            // Each later byte is the previous one plus encoded[index] plus one, read from index
            // start+5 onward.
            value = encoded[index] + value + 1;
        }
    }

    private static final byte[] encodedBytes = { 59, 33, 119, -56, 19, -4, -70, 32, 37, -3, 8, 5, -78, 75, -84, 64, 17, -1, -5, -13, 5, -9, 18, -6, 2, -83, 72, 9, -84, 77, 0, 4, -85, 85, -22, 10, -4, -6, -69, 12, -14, 86, -19, -70, 66, -3, 12, -1, 0, 4, -85, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -70, 83, -13, -4, -70, 79, -5, -12, 23, -21, 12, 72, 9, -84, 64, 17, -1, -5, -13, 5, -9, 18, -16, -2, -69, 86, -15, 10, -13, -73, 79, -5, -12, 23, -21, 12, -83 };
    private static int decodeLimit = 45;
    private static int decodeCursor;
    private static int decodeSeed = 1;
}
