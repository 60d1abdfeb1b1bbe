package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$9 implements Runnable {
    private static int decodeState = 0;
    private static int decodeParity = 1;
    private static final byte[] ENCODED = {104, -47, -40, 5, 7, -37, -46, 0, -5, 2, 5, -17, 13, 67, -15, 11, -55, -27, -6,
            11, -4, -4, -12, -3, 13, -15, 11, -1, -23, -15, -1, 14, -13, -10, 7, 76, -81, 7, 68, -38, -16, 3, 10, -40,
            0, -11, -8, 82, -50, -30, -11, 12, -4, -7, 76, -10};
    private static int offsetBase = 241;
    final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
    final PlaybackManager playbackManager;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$9(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
            PlaybackManager manager) {
        listener = impl;
        playbackManager = manager;
    }

    @Override
    public void run() {
        // The listener is cleared before the manager is removed from the plugin manager's DRM
        // agent interface managers.
        listener.drmAgentServiceManager.setListener(null);
        PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers().remove(listener.drmAgentServiceManager);
        // Read after removal from the registry. It is used for the log line and the unregistration
        // notice, and a null here throws at getId.
        DRMAgentPluginInterface agentPluginInterface = listener.drmAgentServiceManager.getAgentPluginInterface();
        ILogger logger = CoreManager.aLog();
        byte start = (byte) ENCODED[4];
        String prefix = decodeString(start, (byte) start, (byte) -ENCODED[27]).intern();
        String id = agentPluginInterface.getId();
        byte middleStart = (byte) -ENCODED[27];
        byte middleKey = (byte) ENCODED[7];
        logger.i(prefix + id + decodeString(middleStart, middleKey, (byte) middleKey).intern() + agentPluginInterface.getVersion()
                + decodeString((byte) ENCODED[7], (byte) -ENCODED[18], (byte) ENCODED[7]).intern());
        // Listeners hear of the unregistration last, after the registry no longer holds this
        // manager.
        playbackManager.listenerModel.onDrmAgentPluginUnregistered(agentPluginInterface);
    }

    // Decodes an obfuscated log fragment from ENCODED.
    private static String decodeString(short valueKey, byte lengthKey, short offsetKey) {
        // Length is lengthKey * 4 + 1: lengthKey 2 gives 9 bytes. Reading starts at offsetKey * 24
        // + 4. The first byte is valueKey * 6 + 41, and each later byte is the previous one minus
        // the next entry minus 2.
        int value = valueKey * 6 + 41;
        int offset = offsetKey * 24 + 4;
        int length = lengthKey * 4 + 1;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        int index;
        int pos;
        // ENCODED is a final, non-null array, so this branch never runs.
        if (data == null) {
            int counter = decodeParity + 51;
            decodeState = counter % 128;
            if (counter % 2 != 0) {
                index = offset;
                pos = 0;
            } else {
                index = offset;
                pos = 0;
            }
            index++;
            value = -offset + value - 2;
        } else {
            index = offset;
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            pos++;
            if (pos == length) {
                return new String(out, 0);
            }
            byte b = data[index];
            index++;
            value = -b + value - 2;
        }
    }
}
