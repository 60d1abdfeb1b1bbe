/*
 * Receives the plugin's answer to a player-creation request for one PlayerStateTracker and hands
 * it to the owning PlayerRequestManager on that manager's threadPool. The manager is reached only
 * through a weak reference, checked both when the callback arrives and when the posted task runs;
 * if it is gone, a warning is logged and the event is dropped. A created player goes to
 * handlePlayerCreated with the tracker. A creation failure goes to handleAssociationFailure as a
 * VSTBErrorInfo with code PLAYER_UNKNOWN_ERROR that carries the plugin error as its internal
 * error. Each class decodes its log and error text at run time from its own byte table.
 */
package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.lang.ref.WeakReference;

/**
 * One instance is bound to one tracker, and both nested tasks read that tracker and the manager
 * reference through the target they receive.
 */
final class PlayerPluginInterfaceListenerImpl implements PlayerPluginInterface.PlayerPluginInterfaceListener {

    /**
     * Delta table for decodeString; entries at positions 10 and 13 also serve as the arguments of
     * the warning calls below.
     */
    private static final byte[] encodedBytes = {126, -85, 112, -128, -73, -10, 83, -78, -7, 9, 0, -19, -1, 1, -13, 13, -9, 11, -2,
            69, -84, 5, 79};
    private static int decodeSeed = 213;
    /**
     * Weak, so this listener does not keep the manager reachable; null from get() means the event
     * is dropped with a warning.
     */
    final WeakReference<PlayerRequestManager> managerRef;
    /**
     * The tracker whose player is being created, passed on unchanged to the manager's handlers.
     */
    final PlayerStateTracker tracker;

    public PlayerPluginInterfaceListenerImpl(
            final PlayerRequestManager playerRequestManager, final PlayerStateTracker tracker) {
        this.managerRef = new WeakReference<PlayerRequestManager>(playerRequestManager);
        this.tracker = tracker;
    }

    @Override
    public final void onPlayerCreated(final PlayerInterface playerInterface) {
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[13], (byte) encodedBytes[10], (byte) encodedBytes[13]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte) encodedBytes[10], (byte) encodedBytes[13], (byte) encodedBytes[10]).intern());
            return;
        }
        // Creation is handled on the manager's threadPool, and this listener is passed both as the
        // task's listener field and as its WeakRunnable target.
        playerRequestManager.threadPool.post(new PlayerCreatedTask(this, this, playerInterface));
    }

    @Override
    public final void onPlayerCreationFailed(final PluginPlayerErrorInfo pluginPlayerErrorInfo) {
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[13], (byte) encodedBytes[10], (byte) encodedBytes[13]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte) encodedBytes[10], (byte) encodedBytes[13], (byte) encodedBytes[10]).intern());
            return;
        }
        // The failure is handled on the threadPool the same way, so creation and failure results
        // go through one queue.
        playerRequestManager.threadPool.post(new PlayerCreationFailedTask(this, this, pluginPlayerErrorInfo));
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(final byte valueKey, final short lengthKey, final short indexKey) {
        // Starts at valueKey * 50 + 32 and subtracts deltas read from position indexKey * 7 + 4
        // onward. The output has 13 - lengthKey * 5 bytes, so lengthKey must be at most 2 to leave
        // at least one byte; for example, a lengthKey of 1 gives 8 bytes.
        int value = valueKey * 50 + 32;
        final int length = 13 - lengthKey * 5;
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
            // Only the low 8 bits of the running value are stored, and the String constructor
            // below turns each byte into a char from 0 to 255.
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            value -= data[index];
            index++;
            position++;
        }
    }

    /**
     * Runs a successful creation on the manager's threadPool once the manager is confirmed to
     * still exist.
     */
    static class PlayerCreatedTask extends WeakRunnable<PlayerPluginInterfaceListenerImpl> {
        private static int roundCounter = 0;
        private static int roundState = 1;
        private static final byte[] encodedBytes = {113, 53, -2, 82, 73, 10, -83, 78, 7, -9, 0, 19, 1, -1, 13, -13, 9, -11, 2, -69,
                84, -5, -79};
        private static int decodeSeed = 244;
        final PlayerInterface player;
        final PlayerPluginInterfaceListenerImpl listener;

        PlayerCreatedTask(final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl, final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl2, final PlayerInterface player) {
            super(playerPluginInterfaceListenerImpl2);
            this.listener = playerPluginInterfaceListenerImpl;
            this.player = player;
        }

        @Override
        protected void safeRun(final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl) {
            // Checks the manager again, because it may have been collected after the task was
            // posted.
            final PlayerRequestManager playerRequestManager = playerPluginInterfaceListenerImpl.managerRef.get();
            if (playerRequestManager == null) {
                CoreManager.aLog().w(decodeString((byte)encodedBytes[10], (byte)encodedBytes[10], (byte)encodedBytes[10]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte)encodedBytes[12], (byte)encodedBytes[12], (byte)encodedBytes[12]).intern());
                return;
            }
            // The tracker comes from the target listener, which is the one the callback was
            // received on.
            playerRequestManager.handlePlayerCreated(playerPluginInterfaceListenerImpl.tracker, this.player);
        }

        // Decodes an obfuscated string from encodedBytes.
        private static String decodeString(final short valueKey, final int lengthKey, final byte indexKey) {
            // Starts at 82 - valueKey * 50 and adds deltas. Because index is incremented before
            // each write, the first read is position 11 - indexKey * 7, and the length is 13 -
            // lengthKey * 5.
            int value = 82 - valueKey * 50;
            int index = 10 - indexKey * 7;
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
                    return new String(decoded, 0);
                }
                value += data[index];
                // These counters are not read by the decoding itself, so the output depends only
                // on the arguments and the table.
                roundCounter = (roundState + 47) % 128;
                roundState = (roundCounter + 93) % 128;
            }
        }
    }

    /**
     * Runs a creation failure on the manager's threadPool, wrapping the plugin's error in a
     * VSTBErrorInfo.
     */
    static class PlayerCreationFailedTask extends WeakRunnable<PlayerPluginInterfaceListenerImpl> {
        private static int roundState = 0;
        private static int roundCounter = 1;
        private static final byte[] encodedBytes = {0, -110, -122, 0, 28, -11, 24, -20, 13, -82, 67, 15, -13, -4, 19, -11, 6, -1, -78,
                70, -5, 8, 3, -7, -1, -68, 73, 5, 5, -10, -5, 1, -69, 48, 28, -11, 24, -20, 13, -82, 48, 28, 9, -14, 2, 5,
                73, 10, -83, 78, 7, -9, 0, 19, 1, -1, 13, -13, 9, -11, 2, -69, 84, -5, -79};
        private static int decodeSeed = 22;
        final PlayerPluginInterfaceListenerImpl listener;
        final PluginPlayerErrorInfo errorInfo;

        PlayerCreationFailedTask(
                final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl,
                final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl2,
                final PluginPlayerErrorInfo errorInfo) {
            super(playerPluginInterfaceListenerImpl2);
            this.listener = playerPluginInterfaceListenerImpl;
            this.errorInfo = errorInfo;
        }

        @Override
        protected void safeRun(final PlayerPluginInterfaceListenerImpl playerPluginInterfaceListenerImpl) {
            final PlayerRequestManager playerRequestManager = playerPluginInterfaceListenerImpl.managerRef.get();
            if (playerRequestManager == null) {
                CoreManager.aLog().w(decodeString((byte) encodedBytes[16], (byte) (decodeSeed + 3), (byte) encodedBytes[0]).intern() + PlayerRequestManager.class.getSimpleName() + decodeString((byte) encodedBytes[50], (byte) encodedBytes[0], (byte) encodedBytes[31]).intern());
                return;
            }
            // The plugin error is kept as the internal error, while the public code is always
            // PLAYER_UNKNOWN_ERROR with a decoded description.
            playerRequestManager.handleAssociationFailure(playerPluginInterfaceListenerImpl.tracker, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((byte) encodedBytes[0], (byte) encodedBytes[6], (byte) encodedBytes[50]).intern()).setInternalError(this.errorInfo).build());
        }

        // Decodes an obfuscated string from encodedBytes.
        private static String decodeString(final byte lengthKey, final short valueKey, final short indexKey) {
            final byte[] data = encodedBytes;
            // Starts at valueKey * 2 + 32 and adds one delta per further byte; the length is 43 -
            // lengthKey * 5, for example 8 when lengthKey is 7.
            int value = valueKey * 2 + 32;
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
                // index moves before the check and before the read, so the first delta comes from
                // position 53 - indexKey * 7.
                index++;
                if (position == last) {
                    return new String(decoded, 0);
                }
                value = data[index] + value;
            }
        }
    }
}
