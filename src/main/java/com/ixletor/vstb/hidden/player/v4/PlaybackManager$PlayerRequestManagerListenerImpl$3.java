package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
 * reference and passes it on to the {@link PlaybackManager}.
 */
class PlaybackManager$PlayerRequestManagerListenerImpl$3 extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

    final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
    final PlaybackManager manager;

    /**
     * Creates a new runnable instance.
     *
     * @param associatorRef the reference anchor for this instance of runnable
     */
    PlaybackManager$PlayerRequestManagerListenerImpl$3(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef, PlaybackManager manager) {
        super(associatorRef);
        this.listenerImpl = listenerImpl;
        this.manager = manager;
    }

    @Override
    protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
        new StringBuilder().append(decodeString((byte) encodedBytes[26], (byte) encodedBytes[16], (byte) encodedBytes[26]).intern())
                .append(associatorRef);
        // The associator passed in here is the one held by WeakRunnable, not a new lookup.
        PlaybackManager.notifyPreparationComplete(associatorRef);
    }

    // Decodes an obfuscated string from the encoded bytes. The counter updates do not affect the result.
    private static String decodeString(byte valueKey, byte indexKey, int lengthKey) {
        // value, step and length come from the three keys. For example, lengthKey 0 gives 29 bytes
        // and lengthKey 1 gives 33.
        int value = 80 - valueKey * 2;
        int step = indexKey + 4;
        int length = lengthKey * 4 + 29;
        byte[] encoded = encodedBytes;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int index = step;
        int position = 0;
        // When encoded is present, the first byte written is the initial value unchanged. The
        // update below runs only between writes.
        boolean write = encoded != null;
        while (true) {
            if (write) {
                decoded[position] = (byte) value;
                if (position == last) {
                    return new String(decoded, 0);
                }
                position++;
                index++;
                step = encoded[index];
                decodeCursor = (decodeSeed + 77) % 128;
            }
            // Each later byte is the previous one minus encoded[index] minus one.
            value = -step + value - 1;
            decodeSeed = (decodeCursor + 79) % 128;
            write = true;
        }
    }

    private static final byte[] encodedBytes = { 8, 125, 48, 15, -29, 10, -25, 19, -14, 81, -73, 6, -19, 82, -67, -4, -1, -10, 77, -81, -3, 12, -12, 14, -18, 12, 0, 67, -71, -10, -4, 81 };
    private static int decodeLimit = 79;
    private static int decodeCursor;
    private static int decodeSeed = 1;
}
