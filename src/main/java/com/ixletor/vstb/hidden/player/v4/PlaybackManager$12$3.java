package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

class PlaybackManager$12$3
        implements GenericFutureListener<Void, VSTBErrorInfo> {
    private static int counterState = 0;
    private static int counterStep = 1;
    private static final byte[] ENCODED = new byte[]{37, 108, -121, 72, -20, 0, -20, 1, 7, -13, -7, 87, -69, -7, 1, 0, -10, 73, -72, 3, -10, -5, 5, -1, -30, 9, -26, 21, -1, -4, -10, 28, -22, -15, 11, -8, 0, -15, 36, -31, 4, -4, -11, -7, 12, 41, 24, -46, -31, 4, -4, -11, -7, 12, 67, -50, -36, 1, 10, -4, -16, -2, 2, -5, 80, -53, -20, -15, -6, 11, 4, -4, 67, -43, -39, 3, -13, 9, 6, -13, 1, -19, 19, -1, 66, -72, -11, -5, 80, -30, 9, -26, 21, -1, -4, -10, 28, -22, -15, 11, -8, 0, -15, 36, -31, 4, -4, -11, -7, 12, 41, 24, -46, -31, 4, -4, -11, -7, 12, 67, -50, -36, 1, 10, -4, -16, -2, 2, -5, 80, -53, -20, -15, -6, 11, 4, -4, 67, -72, 3, -10, -5, 5, -1, 66, -86, 3, 77, -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, 67, -72, -11, -5, 80};
    private static int seed = 146;
    final PlaybackManagerAuthenticationRequestListenerImpl owner;
    final PlaybackManagerControllerHandler controllerHandler;
    final MediaAuthenticationRequestProcessResponse processResponse;

    PlaybackManager$12$3(PlaybackManagerAuthenticationRequestListenerImpl playbackManager$12, PlaybackManagerControllerHandler playbackManagerControllerHandler, MediaAuthenticationRequestProcessResponse mediaAuthenticationRequestProcessResponse) {
        this.owner = playbackManager$12;
        this.controllerHandler = playbackManagerControllerHandler;
        this.processResponse = mediaAuthenticationRequestProcessResponse;
    }

    @Override
    public void onSuccess(Object object, Void void_) {
        new StringBuilder().append(decode((byte) -ENCODED[9], (byte) ENCODED[22], (byte) ENCODED[5]).intern())
                .append(this.owner.container.getObject());
        // Success still needs access$6800 to accept the handler and the associator's DRM agent
        // plugin interface. When it refuses, only an error is logged, and processing is neither
        // completed nor failed.
        switch (PlaybackManager.validateDeviceSecurity(this.controllerHandler,
                ((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).getDRMAgentPluginInterface()) ? 0 : 1) {
            case 1:
                CoreManager.aLog().e(decode((short) 17, (byte) ENCODED[5], (byte) ENCODED[7]).intern());
                break;
            default:
                this.owner.notifyCompletedProcessing(this.processResponse);
                break;
        }
    }

    @Override
    public void onError(Object object, VSTBErrorInfo vSTBErrorInfo) {
        new StringBuilder().append(decode((byte) ENCODED[5], (byte) ENCODED[78], (byte) ENCODED[5]).intern())
                .append(this.owner.container.getObject());
        // Any error from the future goes straight to failed media-authentication processing with
        // the given error info.
        this.owner.notifyFailedMediaAuthenticationProcessing(this.processResponse, vSTBErrorInfo);
    }

    // decodes a string from ENCODED
    private static String decode(short start, byte lengthKey, byte valueKey) {
        // length, start index and first value all derive linearly from the arguments. length must
        // be positive: a negative length makes the array allocation throw, and zero fails when
        // decoded[0] is written.
        int length = lengthKey * 9 + 21;
        int index = 89 - start * 5;
        int value = valueKey * 3 + 80;
        byte[] source = ENCODED;
        byte[] decoded = new byte[length];
        decoding: {
            int position;
            int delta;
            // ENCODED is a final non-null array, so only the else branch runs.
            if (source == null) {
                position = 0;
                value = index;
                delta = length;
            } else {
                int first = 0;
                position = first + 1;
                decoded[first] = (byte) value;
                if (position == length) {
                    break decoding;
                }
                delta = source[index];
                // counterStep is never reassigned, so these counters only rewrite counterState,
                // and both sides of each parity check behave the same.
                int counter = counterStep + 71;
                counterState = counter % 128;
                if (counter % 2 != 0) {}
            }
            while (true) {
                index++;
                // Each output byte is the previous one minus the table byte read before it, minus
                // two.
                value = -delta + value - 2;
                int counter = counterStep + 65;
                counterState = counter % 128;
                int current;
                if (counter % 2 != 0) {
                    current = position;
                } else {
                    current = position;
                }
                position = current + 1;
                decoded[current] = (byte) value;
                // Stops exactly at length, so the table is read length minus one times from the
                // start index on. With length 3, the bytes at index and index plus one are used;
                // that whole range must lie inside ENCODED.
                if (position == length) {
                    break;
                }
                delta = source[index];
                int nextCounter = counterStep + 71;
                counterState = nextCounter % 128;
                if (nextCounter % 2 != 0) {}
            }
        }
        return new String(decoded, 0);
    }
}
