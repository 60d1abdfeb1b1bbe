package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequest;

/**
 * A plain Runnable that holds the request, not a weak associator. The associator is looked up only
 * when this runs.
 */
class PlaybackManager$PlayerRequestManagerListenerImpl$5 implements Runnable {

    final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
    final VSTBErrorInfo errorInfo;
    final PlayerRequest request;
    final PlaybackManager manager;

    PlaybackManager$PlayerRequestManagerListenerImpl$5(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, final PlayerRequest request, VSTBErrorInfo errorInfo, PlaybackManager manager) {
        this.listenerImpl = listenerImpl;
        this.request = request;
        this.errorInfo = errorInfo;
        this.manager = manager;
    }

    @Override
    public void run() {
        // The result is used without a null check, so the request must still map to an associator
        // when this runs.
        PlaybackManagerPlayerAgentAssociator associatorRef = listenerImpl.getAssociator(request);

        // Both the flag and the interface are cleared before either branch, so the associator
        // carries no player after the failed request.
        associatorRef.setPlayerAssociationRequested(false);
        associatorRef.setPlayerInterface(null);

        StringBuilder builder = new StringBuilder();
        byte key = (byte) encodedBytes[42];
        builder.append(decodeString(key, (byte) key, (byte) encodedBytes[11]).intern()).append(associatorRef)
                .append(decodeString((byte) -encodedBytes[15], (byte) encodedBytes[38], (short) 37).intern()).append(errorInfo);

        // When a DRM agent shutdown wait handler is set, that wait is completed with null instead.
        // The associator is released only when no handler is set.
        if (associatorRef.getDrmAgentshutdownWaitHandler() != null) {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[42], (byte) encodedBytes[62], (byte) encodedBytes[42]).intern() + associatorRef);

            associatorRef.getDrmAgentshutdownWaitHandler().complete(null);
        } else {
            manager.releaseAssociator(associatorRef, errorInfo);
        }
    }

    // Decodes an obfuscated string from the encoded bytes. The counter updates do not affect the result.
    private static String decodeString(int valueKey, byte indexKey, short lengthKey) {
        // For example, lengthKey 37 gives an 8-byte result.
        int index = indexKey + 4;
        byte[] encoded = encodedBytes;
        int step = 80 - valueKey * 48;
        int length = 45 - lengthKey;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int value;
        boolean write;
        if (encoded == null) {
            decodeCursor = (decodeSeed + 123) % 128;
            value = index;
            write = false;
        } else {
            value = step;
            write = true;
        }
        int position = 0;
        while (true) {
            if (!write) {
                index++;
                // Each later byte is the previous one minus encoded[index] plus two. The first
                // byte is 80 - valueKey*48.
                value = value - step + 2;
                decodeCursor = (decodeSeed + 93) % 128;
            }
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            position++;
            step = encoded[index];
            decodeCursor = (decodeSeed + 95) % 128;
            write = false;
        }
    }

    private static final byte[] encodedBytes = { 102, -99, -90, 125, -26, 13, -22, 22, -11, 84, -70, 9, -16, 85, -64, -1, 2, -7, 80, -66, -3, -8, 72, -50, -16, 2, 6, 14, -4, 10, -17, 17, 3, 70, -68, -10, 5, 4, 79, -32, 5, 14, 0, 2, 3, -3, -3, 9, 73, -85, 16, -9, 14, 74, -34, -12, 7, 14, -36, 4, -7, -4, 35, -16, -11, -2, 15, 8, 0, 71, -81, 13, -11, 3, 18, -9, -6, 11, 80, -68, -7, -1, 84, -66, -15, 18, 71, -82, 7, 81 };
    private static int decodeLimit = 8;
    private static int decodeCursor;
    private static int decodeSeed = 1;
}
