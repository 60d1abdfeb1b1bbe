package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Runs on the manager's thread pool to finish handling a created player. The listener passed to
 * safeRun is the target supplied to the WeakRunnable constructor.
 */
class PlayerRequestManager$PlayerPluginInterfaceListenerImpl$1 extends WeakRunnable<PlayerPluginInterfaceListenerImpl> {
    private static int roundCounter = 0;
    private static int roundState = 1;
    private static final byte[] encodedBytes = {113, 53, -2, 82, 73, 10, -83, 78, 7, -9, 0, 19, 1, -1, 13, -13, 9, -11, 2, -69,
            84, -5, -79};
    private static int decodeSeed = 244;
    final PlayerInterface player;
    final PlayerPluginInterfaceListenerImpl listener;
    
    PlayerRequestManager$PlayerPluginInterfaceListenerImpl$1(final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl, final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl2, final PlayerInterface player) {
        super(playerPluginInterfaceListenerImpl2);
        this.listener = playerPluginInterfaceListenerImpl;
        this.player = player;
    }
    
    @Override
    protected void safeRun(final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl) {
        // The manager may have been collected after onPlayerCreated posted this runnable, so it is
        // looked up again here.
        final PlayerRequestManager playerRequestManager = (PlayerRequestManager)playerPluginInterfaceListenerImpl.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decodeString((byte)encodedBytes[10], (byte)encodedBytes[10], (byte)encodedBytes[10]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte)encodedBytes[12], (byte)encodedBytes[12], (byte)encodedBytes[12]).intern());
            return;
        }
        // Hands this listener's tracker and the created player to access$6800.
        playerRequestManager.handlePlayerCreated(playerPluginInterfaceListenerImpl.tracker, this.player);
    }
    
    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(final short valueKey, final int lengthKey, final byte indexKey) {
        int value = 82 - valueKey * 50;
        int index = 10 - indexKey * 7;
        // The keys must give a length of at least 1. Otherwise the array allocation or the first
        // store fails.
        final int length = 13 - lengthKey * 5;
        final byte[] data = encodedBytes;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        int position = -1;
        if (data == null) {
            value = last + index;
            roundState = (roundCounter + 93) % 128;
        }
        while (true) {
            position++;
            index++;
            decoded[position] = (byte) value;
            if (position == last) {
                // With a high byte of 0, each char equals the unsigned byte value, so every char
                // is in 0–255.
                return new String(decoded, 0);
            }
            // Each output byte is the previous one plus the next table entry. The sum is truncated
            // to a byte when stored.
            value += data[index];
            roundCounter = (roundState + 47) % 128;
            roundState = (roundCounter + 93) % 128;
        }
    }
}
