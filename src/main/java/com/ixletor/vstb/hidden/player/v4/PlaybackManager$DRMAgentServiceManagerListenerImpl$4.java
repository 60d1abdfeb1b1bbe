package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$4 implements Runnable {
    private static int decodeState = 0;
    private static int decodeParity = 1;
    private static final byte[] ENCODED = {43, -101, 4, -68, 85, -16, 9, -14, -74, 76, -1, -81, 78, -6, -13, 22, -22, 11,
            12, -7, -14, 36, -4, 7, 4, -35, 16, 11, 2, -15, -8, 0, -71, 70, -9, 16, -85, 80, -15, 10, 2, -18, 12, -1,
            -17, -3, -70, 82, -7, -81, 64, 1, -71, 65, 7, 1, 2, -16, -3, -70, 68, 7, 1, -84};
    private static int offsetBase = 76;
    final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
    final DRMAgentServiceRequest request;
    final FutureWaitHandler waitHandler;
    final PlaybackManager playbackManager;
    final VSTBErrorInfo errorInfo;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$4(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
            DRMAgentServiceRequest request, FutureWaitHandler handler, PlaybackManager manager, VSTBErrorInfo info) {
        listener = impl;
        this.request = request;
        waitHandler = handler;
        playbackManager = manager;
        errorInfo = info;
    }

    @Override
    public void run() {
        PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
        // With no player interface there is nothing to release. The handler is completed at once,
        // so whoever waits on the close is not left blocked.
        if (associator.getPlayerInterface() == null) {
            ILogger logger = CoreManager.aLog();
            byte start = (byte) -ENCODED[14];
            byte seed = (byte) ENCODED[31];
            String prefix = decodeString(start, seed, (byte) seed).intern();
            String description = String.valueOf(associator);
            byte suffixStart = (byte) ENCODED[10];
            byte suffixSeed = (byte) ENCODED[51];
            logger.w(prefix + description + decodeString(suffixStart, suffixSeed, (byte) suffixSeed).intern());
            waitHandler.complete(null);
        } else {
            // The handler is stored before releaseAssociator runs, so the release path can reach
            // it through the associator.
            associator.setDrmAgentShutdownWaitHandler(waitHandler);
            playbackManager.releaseAssociator(associator, errorInfo);
        }
    }

    // Decodes an obfuscated log fragment from ENCODED.
    private static String decodeString(int offset, short lengthKey, short valueKey) {
        // Length is 47 - lengthKey * 32: lengthKey 1 gives 15 bytes and 0 gives 47. The first byte
        // is 68 - valueKey * 36. Each later byte is the previous one plus the next entry plus 2,
        // read from offset + 5 onward.
        int value = 68 - valueKey * 36;
        byte[] data = ENCODED;
        int index = offset + 4;
        int length = 47 - lengthKey * 32;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        // ENCODED is a final, non-null array, so only the else branch runs.
        if (data == null) {
            pos = 0;
            value = value + last + 2;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte b = data[index];
            int counter = decodeParity + 91;
            decodeState = counter % 128;
            if (counter % 2 != 0) {}
            value = b + value + 2;
        }
    }
}
