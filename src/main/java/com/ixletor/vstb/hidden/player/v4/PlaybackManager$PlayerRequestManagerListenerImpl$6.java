package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

/**
 * Tear-down order: clear the listener, remove the request manager from PlayerPluginManager, log,
 * and then notify the listener model.
 */
class PlaybackManager$PlayerRequestManagerListenerImpl$6 implements Runnable {

    final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
    final PlaybackManager manager;

    PlaybackManager$PlayerRequestManagerListenerImpl$6(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManager manager) {
        this.listenerImpl = listenerImpl;
        this.manager = manager;
    }

    @Override
    public void run() {
        listenerImpl.playerRequestManager.setListener(null);
        PlayerPluginManager.getInstance().removePlayerRequestManager(listenerImpl.playerRequestManager);

        // The plugin interface is read after the removal. The log line dereferences it, so it must
        // be non-null here.
        PlayerPluginInterface pluginInterface = listenerImpl.playerRequestManager.getPlayerPluginInterface();
        byte negated = (byte) -encodedBytes[33];
        CoreManager.aLog().i(decodeString((byte) encodedBytes[25], negated, (byte) (negated & 7)).intern() + pluginInterface.getId()
                + decodeString((byte) encodedBytes[6], (byte) -encodedBytes[33], (byte) encodedBytes[33]).intern() + pluginInterface.getVersion()
                + decodeString((byte) encodedBytes[41], (byte) -encodedBytes[18], (byte) encodedBytes[6]).intern());
        // Listeners hear of the unregistration only after the request manager has been removed and
        // the event logged.
        manager.listenerModel.onPlayerPluginUnregistered(pluginInterface);
    }

    // Decodes an obfuscated string from the encoded bytes.
    private static String decodeString(int lengthKey, int indexKey, byte seed) {
        int index = indexKey + 4;
        // The length is always odd. For example, lengthKey 4 gives 9 bytes, and the first byte is
        // seed*6+41.
        int length = lengthKey * 2 + 1;
        byte[] encoded = encodedBytes;
        int value = seed * 6 + 41;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            value = -value + last - 1;
        }
        int position = 0;
        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            index++;
            position++;
            // Each later byte is the previous one minus encoded[index] minus one, read from index
            // indexKey+5 onward.
            value = -encoded[index] + value - 1;
        }
    }

    private static final byte[] encodedBytes = { 107, -27, 83, 50, -22, -14, 0, 15, -12, -9, 8, 77, -80, 8, 69, -49, -29, 10, -25, 19, -14, 81, -49, -29, -10, 13, -3, -6, 77, -9, 8, -36, -45, 1, -4, 3, 6, -16, 14, 68, -14, 12, -54, -26, -5, 12, -3, -3, -11, -2, 14, -14, 12, 0 };
    private static int decodeLimit = 56;
}
