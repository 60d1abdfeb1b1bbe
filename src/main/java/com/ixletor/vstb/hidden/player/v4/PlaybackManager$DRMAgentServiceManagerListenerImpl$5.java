package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$5 implements Runnable {
    private static final byte[] ENCODED = {59, 117, 65, -70, 2, -2, 17, 33, -78, -3, -8, 12, -6, 6, 70, -74, -6, -7, 4, 78,
            -86, 6, -6, -2, 18, -2, -11, 6, 68, -84, -2, 18, -20, 14, 68, -69, -18, 15, 68, -85, 4, 78, -15, 4, 11, -39,
            1, -10, -7, 83, -52, -19, -14, -5, 12, 5, -3, 68, -73, 6, -19, 82, -67, -4, -1, -10, 77, -69, -6, -11, 69,
            -53, -19, -1, 3, 11, -7, 7, -20, 14, 0, 67, -71, -13, 2, 1, 76, -37, -15, 4, 11, -39, 1, -10, -7, 83, -84,
            10, -14, 0, 15, -12, -9, 8, 77, -88, 13, -12, 11, 71, -77, 2, -14, 16, 68, -81, 3, 10, -25, 19, -14, 81,
            -14, 12, -36, -45, 0, -7, 18, -3, -18, 83, -50, -37, 11, 5, -9, 26, -29, 10, -25, 88, -52, -35, 4, -1, 0,
            -4, -3, 82};
    private static int offsetBase = 6;
    private static int decodeState = 0;
    private static int decodeParity = 1;
    final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
    final DRMAgentServiceRequest request;
    final PlaybackManager playbackManager;
    final VSTBErrorInfo errorInfo;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$5(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
            DRMAgentServiceRequest request, PlaybackManager manager, VSTBErrorInfo info) {
        listener = impl;
        this.request = request;
        playbackManager = manager;
        errorInfo = info;
    }

    @Override
    public void run() {
        int proceed = 1;
        int skip = 0;
        PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
        // The association flag and the service are cleared before any listener is invoked, so
        // those callbacks already see the associator as disassociated.
        associator.setDRMAgentAssociationRequested(false);
        associator.setDRMAgentService(null);
        new StringBuilder().append(decodeString((byte) (offsetBase | 0x20), (byte) ENCODED[4], (byte) ENCODED[24]).intern()).append(associator);
        // A disassociation while a player interface is still attached is logged as an error before
        // the usual handling.
        if (associator.getPlayerInterface() != null) {
            ILogger logger = CoreManager.aLog();
            String prefix = decodeString((byte) ENCODED[80], (byte) ENCODED[74], (byte) -ENCODED[118]).intern();
            String description = String.valueOf(associator);
            byte start = (byte) ENCODED[49];
            byte seed = (byte) ENCODED[80];
            logger.e(prefix + description + decodeString(start, seed, (byte) seed).intern());
            int counter = decodeState + 61;
            decodeParity = counter % 128;
            // Both branches end the same way. On an even counter the listener is invoked here. On
            // an odd one, control falls out of this block and reaches the invocation below. Either
            // way the initialization listener runs exactly once.
            switch (counter % 2 == 0 ? 1 : skip) {
                case 0:
                    break;
                default:
                    // If the listener returns true, it has taken over handling. Otherwise the
                    // associator is released with the same error info.
                    switch (PlaybackManager.invokeInitializationListener(associator, errorInfo) ? 57 : proceed) {
                        case 57:
                            return;
                        default:
                            playbackManager.releaseAssociator(associator, errorInfo);
                            return;
                    }
            }
        }
        // Same rule as above: release only when the initialization listener returns false.
        switch (!PlaybackManager.invokeInitializationListener(associator, errorInfo) ? 17 : 35) {
            case 35:
                return;
            default:
                {
                    int counter = decodeState + 101;
                    decodeParity = counter % 128;
                    if (counter % 2 == 0) {}
                    break;
                }
        }
        playbackManager.releaseAssociator(associator, errorInfo);
    }

    // Decodes an obfuscated log fragment from ENCODED.
    private static String decodeString(short offset, int seed, short lengthDelta) {
        // Length is 64 - lengthDelta, so lengthDelta 4 gives 60 bytes. The first byte is seed * 18
        // + 32: seed 1 gives 50. Each later byte is the previous one minus the next ENCODED entry
        // minus 1, read from offset + 4 onward.
        int step = offset + 4;
        int length = 64 - lengthDelta;
        byte[] data = ENCODED;
        int initial = seed * 18 + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        int previous = 0;
        int pos;
        int index;
        int value = 0;
        int state;
        // ENCODED is a final, non-null array, so the else branch always sets the start state.
        if (data == null) {
            int counter = decodeState + 21;
            decodeParity = counter % 128;
            if (counter % 2 == 0) {
                previous = last;
                pos = 0;
                index = step;
                state = 0;
            } else {
                previous = last;
                pos = 0;
                index = step;
                state = 0;
            }
        } else {
            index = step;
            value = initial;
            pos = 0;
            state = 1;
        }
        outer: while (true) {
            emit: {
                if (state == 0) {
                    index++;
                    value = -step + previous - 1;
                    int counter = decodeParity + 101;
                    decodeState = counter % 128;
                    int branch = 0;
                    int active;
                    // Both counter parities lead to the same write of value at pos. Only the route
                    // through the loop differs, so the output does not depend on the counter.
                    if (counter % 2 != 0) {
                        active = 0;
                    } else {
                        branch = 1;
                        active = 1;
                    }
                    while (true) {
                        if (active != 0) {
                            switch (branch) {
                                case 0:
                                    out[pos] = (byte) value;
                                    if (pos == last) {
                                        break;
                                    }
                                    break emit;
                                case 1:
                                    state = 1;
                                    continue outer;
                                default:
                                    active = 0;
                                    continue;
                            }
                            break;
                        }
                        branch = 0;
                        active = 1;
                    }
                } else {
                    out[pos] = (byte) value;
                    if (pos != last) {
                        break emit;
                    }
                }
                return new String(out, 0);
            }
            pos++;
            byte b = data[index];
            previous = value;
            step = b;
            state = 0;
        }
    }
}
