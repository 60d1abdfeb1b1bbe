package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

/**
 * Task posted by onFailed. On the pool thread it stores the player failure on the state tracker.
 * It logs a statistic only if the failure arrives while preparation is in progress.
 */
class PlayerRequestManager$PlayerInterfaceListenerImpl$1 extends WeakRunnable<PlayerInterfaceListenerImpl>
{
    private static int decodeIndex = 0;
    private static int decodeStep = 1;
    private static final byte[] encodedBytes = {17, -81, 53, -89, 28, -11, 24, -20, 13, -82, 48, 21, 13, -12, 9, 3, -5, -12, 13,
            -11, 2, -69, 37, 49, -17, 9, 6, 45, 0, -3, 3, -82, 70, 12, -3, -2, -77, 41, 37, 6, -15, 13, -4, -13, 11,
            -76, 48, 28, -11, 24, -20, 13, -56, -26, 73, 10, -83, 78, 7, -9, 0, 19, 1, -1, 13, -13, 9, -11, 2, -69, 84,
            -5, -79, -3, 1, -18, -3, 6, 17, -17, 9, 6, -21, 17, -4, -11, 24, -20, 13, -19, 17, 2, -13, 11, -15, 17, -13,
            -6, 7, -5, 8, 3, -7, -1};
    private static int decodeSeed = 193;
    final PlayerInterfaceListenerImpl listener;
    final PluginPlayerErrorInfo errorInfo;
    
    PlayerRequestManager$PlayerInterfaceListenerImpl$1(final PlayerInterfaceListenerImpl listener, final PlayerInterfaceListenerImpl owner, final PluginPlayerErrorInfo errorInfo) {
        super(owner);
        this.listener = listener;
        this.errorInfo = errorInfo;
    }
    
    @Override
    protected void safeRun(final PlayerInterfaceListenerImpl target) {
        // The manager is held only weakly. If it has been collected, a warning is logged and the
        // error is dropped without touching the tracker.
        final PlayerRequestManager playerRequestManager = target.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[33], 57, (byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[23] + 1)) + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[58], (byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[23] + 1), (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[28]));
            return;
        }
        // The description joins the plugin error's domain, error code and root description, with
        // fixed text between them.
        VSTBErrorInfo vstbErrorInfo = new VSTBErrorInfo.Builder(this.errorInfo).setErrorDescription(decryptString((byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[4] - 1), (byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[4] - 1 - 4), (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[22]) + this.errorInfo.getDomain() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[28], (byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[28] | 0x32), (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[53])) + this.errorInfo.getErrorCode() + decryptString((byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[28], (byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[28] | 0x32), (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[40])) + this.errorInfo.getRootErrorDescription()).build();
        // The error is stored before the preparing check, so it is recorded whether or not a
        // statistic follows.
        target.stateTracker.setDisassociationError(vstbErrorInfo);
        // preparing is set by the PREPARING state and cleared by PREPARED. A failure outside that
        // window logs no statistic.
        switch (this.listener.preparing ? 1 : 0) {
            case 0: {
                break;
            }
            default: {
                this.listener.statisticLogger.logStatisticEvent(decryptString(31, (byte)(-PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[21]), (byte)86), decryptString((byte)(PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[6] - 1), (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[28], (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes[10]), vstbErrorInfo);
                break;
            }
        }
    }
    
    // Decodes one of the obfuscated strings held in encodedBytes.
    private static String decryptString(final int lastIndex, final int offset, final byte seed) {
        // lastIndex is the position of the last output byte, so lastIndex 4 yields 5 bytes.
        final int length = lastIndex + 1;
        final byte[] data = PlayerRequestManager$PlayerInterfaceListenerImpl$1.encodedBytes;
        // The first byte is seed + 32. Each later byte adds the next table entry, read from offset
        // + 4 onward. For example, seed 40 gives a first byte of 72.
        int current = seed + 32;
        int index = offset + 4;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        int delta = index;
        int position = 0;
        if (data == null) {
            current += delta;
            index++;
        }
        while (true) {
            // The cast keeps only the low 8 bits of the running sum.
            decoded[position] = (byte)current;
            if (position == last) {
                // The hibyte constructor with 0 maps each byte to char (b & 0xff), so negative
                // bytes become 128 to 255. Interning lets equal results share one instance.
                return new String(decoded, 0).intern();
            }
            position++;
            delta = data[index];
            final int step = PlayerRequestManager$PlayerInterfaceListenerImpl$1.decodeStep + 67;
            PlayerRequestManager$PlayerInterfaceListenerImpl$1.decodeIndex = step % 128;
            current += delta;
            index++;
        }
    }
}
