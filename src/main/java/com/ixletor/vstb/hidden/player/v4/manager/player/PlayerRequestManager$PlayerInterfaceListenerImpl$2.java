package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Task posted by onStateChanged. It applies one player state change on the pool thread.
 */
class PlayerRequestManager$PlayerInterfaceListenerImpl$2 extends WeakRunnable<PlayerInterfaceListenerImpl>
{
    private static final byte[] encodedBytes = {43, -95, 5, 16, -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -67, -9, -3, -4, 14,
            1, -25, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, 15, 43, -28, 11, -24, 20, -13, 82, -48, -21, -13, 12, -9,
            -3, 5, 12, -13, 11, -2, 69, -37, -49, 17, -9, -6, 3, -1, 18, 3, -6, -17, 17, -9, -6, 21, -17, 4, 11, -24,
            20, -13, 19, -17, -2, 13, -11, 15, -17, 13, 6, -3, -3, -2, -2, -5, -80, 4, 11, -24, 20, -13, 82, -73, -10,
            83, -67, -9, -3, -4, 10, -5, 7, 3, -1, 18, 3, -6, -17, 17, -9, -6, 21, -17, 4, 11, -24, 20, -13, 19, -17,
            -2, 13, -11, 15, -17, 13, 6, -4, -12, 2, -3, 4, 7, -15, 15, -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -80,
            -2, 13, -11, 15, -17, 13, 1, -73, -10, 83, -78, -7, 9, 0, -19, -1, 1, -13, 13, -9, 11, -2, 69, -84, 5, 79,
            -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -83, -1, 19, -17, -2, 15, 1, -28, 11, -24, 20, -13, 82, -50,
            -19, -12, -4, 16, -14, -1, 84, -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -80, -2, 13, -11, 15, -17, 9, -5,
            7};
    private static int decodeSeed = 211;
    private static int decodeIndex = 0;
    private static int decodeStep = 1;
    final PlayerInterfaceListenerImpl listener;
    final PlayerInterface.State state;
    
    PlayerRequestManager$PlayerInterfaceListenerImpl$2(final PlayerInterfaceListenerImpl listener, final PlayerInterfaceListenerImpl owner, final PlayerInterface.State state) {
        super(owner);
        this.listener = listener;
        this.state = state;
    }
    
    @Override
    protected void safeRun(final PlayerInterfaceListenerImpl target) {
        final PlayerRequestManager playerRequestManager = target.managerRef.get();
        // If the weakly held manager has been collected, the state change is ignored apart from a
        // warning.
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[2], (short)(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[2] | 0x98), (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[196])) + PlayerRequestManager.class.getSimpleName() + decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160], (short)(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160] | 0x96), (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160]));
            return;
        }
        // A switch on an enum throws NullPointerException if state is null.
        switch (this.state) {
            case PREPARING: {
                playerRequestManager.logDebug(decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[102], 186, (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])) + target.stateTracker.getRequest() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[42], 200, (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160]));
                // The flag is set before the statistic, so a failure reported from now until
                // PREPARED also logs its statistic.
                this.listener.preparing = true;
                this.listener.statisticLogger.logStatisticEvent(decryptString((short)23, (short)(PlayerRequestManager$PlayerInterfaceListenerImpl$2.decodeSeed >>> 2), (byte)86), decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[3], (short)(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[3] | 0xd), (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])));
                break;
            }
            case PREPARED: {
                playerRequestManager.logDebug(decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[102], 186, (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])) + this.listener.stateTracker.getRequest() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[6], 132, (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160]));
                // The tracker may have been disassociated while the player was preparing. Only a
                // still-associated tracker is reported as prepared; any other tracker is released
                // instead.
                switch (playerRequestManager.associatedTrackers.contains(this.listener.stateTracker) ? 1 : 0) {
                    case 1: {
                        playerRequestManager.listener.onPlayerPrepared(target.stateTracker.getRequest(), target.stateTracker.getPlayerInterface());
                        break;
                    }
                    default: {
                        playerRequestManager.releaseTracker(target.stateTracker);
                        PlayerRequestManager$PlayerInterfaceListenerImpl$2.decodeIndex = (PlayerRequestManager$PlayerInterfaceListenerImpl$2.decodeStep + 19) % 128;
                        if (PlayerRequestManager$PlayerInterfaceListenerImpl$2.decodeIndex % 2 != 0) {}
                        break;
                    }
                }
                // The flag is cleared on both branches, so failures after preparation skip the
                // statistic.
                this.listener.preparing = false;
                // The second argument is the same call as in the PREPARING event; only the first
                // argument differs.
                this.listener.statisticLogger.logStatisticEvent(decryptString((short)26, 99, (byte)86), decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[3], (short)(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[3] | 0xd), (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])));
                break;
            }
            case STARTED: {
                playerRequestManager.logDebug(decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[102], 186, (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])) + target.stateTracker.getRequest() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[100], 169, (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160]));
                break;
            }
            case CLOSING: {
                playerRequestManager.logDebug(decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[102], 186, (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])) + target.stateTracker.getRequest() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[100], (short)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[10], (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160]));
                break;
            }
            case CLOSED: {
                playerRequestManager.logDebug(decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[102], 186, (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[39])) + String.valueOf(target.stateTracker.getRequest()) + decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[25], PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160], PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[160]));
                // This listener is unregistered from the player interface before the tracker is
                // released.
                target.stateTracker.getPlayerInterface().removeListener(target);
                playerRequestManager.releaseTracker(target.stateTracker);
                break;
            }
            default: {
                // Any state not handled above is only logged, with its name appended.
                CoreManager.aLog().w(decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[80], PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[3], (byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes[3] | 0x25)) + this.state);
                break;
            }
        }
    }
    
    // Decodes one of the obfuscated strings held in encodedBytes.
    private static String decryptString(final short lengthBase, final int offset, final byte seed) {
        // The output length is lengthBase + 8, so 23 gives 31 bytes.
        final int length = lengthBase + 8;
        final byte[] data = PlayerRequestManager$PlayerInterfaceListenerImpl$2.encodedBytes;
        // The first byte is seed + 32. Each later byte subtracts the next table entry, read from
        // offset + 4 onward. This is the reverse direction of the other decoders.
        int current = seed + 32;
        int index = offset + 4;
        final byte[] decoded = new byte[length];
        int position = 0;
        if (data == null) {
            current = index;
            index++;
            current -= length;
        }
        while (true) {
            // The cast keeps only the low 8 bits of the running value.
            decoded[position] = (byte)current;
            if (++position == length) {
                // Each byte becomes char (b & 0xff). The result is interned.
                return new String(decoded, 0).intern();
            }
            final int delta = data[index];
            final int step = PlayerRequestManager$PlayerInterfaceListenerImpl$2.decodeStep + 39;
            PlayerRequestManager$PlayerInterfaceListenerImpl$2.decodeIndex = step % 128;
            index++;
            current -= delta;
        }
    }
}
