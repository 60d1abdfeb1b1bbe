package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

/**
 * Runs on the manager's thread pool to report a failed player creation against this listener's
 * tracker.
 */
class PlayerRequestManager$PlayerPluginInterfaceListenerImpl$2 extends WeakRunnable<PlayerPluginInterfaceListenerImpl> {
    private static int roundState = 0;
    private static int roundCounter = 1;
    private static final byte[] encodedBytes = {0, -110, -122, 0, 28, -11, 24, -20, 13, -82, 67, 15, -13, -4, 19, -11, 6, -1, -78,
            70, -5, 8, 3, -7, -1, -68, 73, 5, 5, -10, -5, 1, -69, 48, 28, -11, 24, -20, 13, -82, 48, 28, 9, -14, 2, 5,
            73, 10, -83, 78, 7, -9, 0, 19, 1, -1, 13, -13, 9, -11, 2, -69, 84, -5, -79};
    private static int decodeSeed = 22;
    final PlayerPluginInterfaceListenerImpl listener;
    final PluginPlayerErrorInfo errorInfo;

    PlayerRequestManager$PlayerPluginInterfaceListenerImpl$2(
            final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl,
            final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl2,
            final PluginPlayerErrorInfo errorInfo) {
        super(playerPluginInterfaceListenerImpl2);
        this.listener = playerPluginInterfaceListenerImpl;
        this.errorInfo = errorInfo;
    }

    @Override
    protected void safeRun(final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl) {
        // Checked again because the manager may be collected between posting and running.
        final PlayerRequestManager playerRequestManager = (PlayerRequestManager) playerPluginInterfaceListenerImpl.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[16], (byte) (decodeSeed + 3), (byte) encodedBytes[0]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte) encodedBytes[50], (byte) encodedBytes[0], (byte) encodedBytes[31]).intern());
            return;
        }
        // Every plugin failure is reported as PLAYER_UNKNOWN_ERROR, and the plugin's error info is
        // kept as the internal error.
        playerRequestManager.handleAssociationFailure(playerPluginInterfaceListenerImpl.tracker, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((byte) encodedBytes[0], (byte) encodedBytes[6], (byte) encodedBytes[50]).intern()).setInternalError(this.errorInfo).build());
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(final byte lengthKey, final short valueKey, final short indexKey) {
        final byte[] data = encodedBytes;
        // A valueKey of 0 starts the value at 32, and each step of valueKey adds 2.
        int value = valueKey * 2 + 32;
        // The length drops by 5 for each step of lengthKey from 43. It must stay at least 1.
        final int length = 43 - lengthKey * 5;
        int index = 52 - indexKey * 7;
        int position = -1;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        if (data == null) {
            roundState = (roundCounter + 81) % 128;
            value = last + value;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            // The index is advanced before each read, so entries from index + 1 through index +
            // length - 1 must lie within encodedBytes.
            index++;
            if (position == last) {
                return new String(decoded, 0);
            }
            // Running sum: each byte is the previous one plus the next entry, truncated when
            // stored.
            value = data[index] + value;
        }
    }
}
