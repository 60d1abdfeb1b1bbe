package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.lang.ref.WeakReference;

/**
 * Receives player creation results from the plugin and forwards each one to the manager's thread
 * pool.
 */
final class PlayerPluginInterfaceListenerImpl implements PlayerPluginInterface.PlayerPluginInterfaceListener {

    private static final byte[] encodedBytes = {126, -85, 112, -128, -73, -10, 83, -78, -7, 9, 0, -19, -1, 1, -13, 13, -9, 11, -2,
            69, -84, 5, 79};
    private static int decodeSeed = 213;
    /**
     * Held weakly so this listener does not keep the manager reachable. Every callback checks for
     * null before using it.
     */
    final WeakReference<PlayerRequestManager> managerRef;
    final PlayerStateTracker tracker;

    public PlayerPluginInterfaceListenerImpl(
            final PlayerRequestManager playerRequestManager, final PlayerStateTracker tracker) {
        this.managerRef = new WeakReference<PlayerRequestManager>(playerRequestManager);
        this.tracker = tracker;
    }

    @Override
    public final void onPlayerCreated(final PlayerInterface playerInterface) {
        final PlayerRequestManager playerRequestManager = (PlayerRequestManager) this.managerRef.get();
        // If the manager is gone, the result is only logged and dropped, and nothing is posted.
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[13], (byte) encodedBytes[10], (byte) encodedBytes[13]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte) encodedBytes[10], (byte) encodedBytes[13], (byte) encodedBytes[10]).intern());
            return;
        }
        // The work runs on threadPool rather than on the calling thread. The runnable checks the
        // manager again when it runs.
        playerRequestManager.threadPool.post(new PlayerRequestManager$PlayerPluginInterfaceListenerImpl$1(this, this, playerInterface));
    }

    @Override
    public final void onPlayerCreationFailed(final PluginPlayerErrorInfo pluginPlayerErrorInfo) {
        final PlayerRequestManager playerRequestManager = (PlayerRequestManager) this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[13], (byte) encodedBytes[10], (byte) encodedBytes[13]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte) encodedBytes[10], (byte) encodedBytes[13], (byte) encodedBytes[10]).intern());
            return;
        }
        // Mirrors onPlayerCreated, but posts the plugin's error info instead of a player.
        playerRequestManager.threadPool.post(new PlayerRequestManager$PlayerPluginInterfaceListenerImpl$2(this, this, pluginPlayerErrorInfo));
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(final byte valueKey, final short lengthKey, final short indexKey) {
        // A valueKey of 0 starts the value at 32, and each step adds 50 before truncation to a
        // byte.
        int value = valueKey * 50 + 32;
        final int length = 13 - lengthKey * 5;
        // Reads start at indexKey * 7 + 4, so an indexKey of 0 reads from entry 4 onward.
        final int start = indexKey * 7 + 4;
        final byte[] data = encodedBytes;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        int index = start;
        int position = 0;
        if (data == null) {
            index++;
            value = start - last;
        }
        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            // Here table entries are subtracted from the running value, not added.
            value -= data[index];
            index++;
            position++;
        }
    }
}
