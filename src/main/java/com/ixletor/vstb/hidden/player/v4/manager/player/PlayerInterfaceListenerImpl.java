package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterfaceListenerModel;

import java.lang.ref.WeakReference;

/**
 * Listener attached to one player interface. It holds the manager through a WeakReference, so a
 * registration on the player does not keep the manager reachable. Each callback hands its work to
 * the manager's thread pool.
 */
final class PlayerInterfaceListenerImpl extends PlayerInterfaceListenerModel
{
    private static int decodeIndex = 0;
    private static int decodeStep = 1;
    private static final byte[] encodedBytes = {10, 15, -66, 74, 73, 10, -83, 78, 7, -9, 0, 45, 0, -3, 3, -41, 37, -8, 9, -53, 19,
            1, -1, 13, -13, 9, -11, 2, -69, 84, -5, -79, 33, -19, 19, -15, -43};
    private static int decodeSeed = 25;
    final WeakReference<PlayerRequestManager> managerRef;
    final PlayerStateTracker stateTracker;
    final StatisticLoggerUtility statisticLogger;
    /**
     * True only between the PREPARING and PREPARED states. The failure task reads it to decide
     * whether to log a statistic.
     */
    boolean preparing;
    
    public PlayerInterfaceListenerImpl(final PlayerRequestManager playerRequestManager, final PlayerStateTracker stateTracker) {
        this.managerRef = new WeakReference<PlayerRequestManager>(playerRequestManager);
        // The statistic logger is built from the request's playback item, so the tracker's request
        // must already be set when this listener is created.
        this.statisticLogger = new StatisticLoggerUtility(stateTracker.getRequest().getPlaybackItem());
        this.stateTracker = stateTracker;
        this.preparing = false;
    }
    
    @Override
    public final void onFailed(final PluginPlayerErrorInfo pluginPlayerErrorInfo) {
        new StringBuilder().append(decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes.length, (byte)(PlayerInterfaceListenerImpl.decodeSeed - 4), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed - 4) & 0xE)).intern()).append(pluginPlayerErrorInfo);
        // The weak reference is read again on every callback. A null result means the manager is
        // gone, so the event is dropped with a warning.
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1) >>> 2), (byte)PlayerInterfaceListenerImpl.encodedBytes[8]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes[10], (byte)(PlayerInterfaceListenerImpl.encodedBytes[10] | 0x1c), (byte)PlayerInterfaceListenerImpl.encodedBytes[27]).intern());
            return;
        }
        // The work is posted rather than run inline, so it runs on the pool thread. This listener
        // is passed twice: once as the listener whose fields the task reads, and once as the owner
        // handed to WeakRunnable.
        playerRequestManager.threadPool.post(new PlayerRequestManager$PlayerInterfaceListenerImpl$1(this, this, pluginPlayerErrorInfo));
    }
    
    @Override
    public final void onStateChanged(final PlayerInterface.State state) {
        new StringBuilder().append(decryptString(51, PlayerInterfaceListenerImpl.encodedBytes[10], (byte)PlayerInterfaceListenerImpl.encodedBytes[10]).intern()).append(state);
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1) >>> 2), (byte)PlayerInterfaceListenerImpl.encodedBytes[8]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes[10], (byte)(PlayerInterfaceListenerImpl.encodedBytes[10] | 0x1c), (byte)PlayerInterfaceListenerImpl.encodedBytes[27]).intern());
            return;
        }
        // Each state change becomes its own task, so a later state change is handled as a separate
        // task from an earlier one.
        playerRequestManager.threadPool.post(new PlayerRequestManager$PlayerInterfaceListenerImpl$2(this, this, state));
    }
    
    @Override
    public final void onMediaDescriptorAvailable(final MediaPlaylist mediaPlaylist) {
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1) >>> 2), (byte)PlayerInterfaceListenerImpl.encodedBytes[8]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes[10], (byte)(PlayerInterfaceListenerImpl.encodedBytes[10] | 0x1c), (byte)PlayerInterfaceListenerImpl.encodedBytes[27]).intern());
            return;
        }
        // The playlist is passed as received, with no null check.
        playerRequestManager.threadPool.post(new PlayerRequestManager$PlayerInterfaceListenerImpl$3(this, this, mediaPlaylist));
    }
    
    // Decodes one of the obfuscated strings held in encodedBytes.
    private static String decryptString(final int valueSeed, final short indexSeed, final byte lengthSeed) {
        // The output length is lengthSeed + 6, and the first byte is valueSeed + 32.
        final int length = lengthSeed + 6;
        int current = valueSeed + 32;
        final byte[] data = PlayerInterfaceListenerImpl.encodedBytes;
        // index is incremented before each read, so indexSeed 21 makes entry 11 the first one
        // added.
        int index = 31 - indexSeed;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        int position = -1;
        if (data == null) {
            current += last;
            final int step = PlayerInterfaceListenerImpl.decodeStep + 83;
            PlayerInterfaceListenerImpl.decodeIndex = step % 128;
        }
        while (true) {
            position++;
            // The cast keeps only the low 8 bits of the running sum.
            decoded[position] = (byte)current;
            if (position == last) {
                // Each byte becomes char (b & 0xff). The result is not interned here; the callers
                // intern it.
                return new String(decoded, 0);
            }
            index++;
            final byte delta = data[index];
            int step = PlayerInterfaceListenerImpl.decodeStep + 77;
            PlayerInterfaceListenerImpl.decodeIndex = step % 128;
            current += delta;
            step = PlayerInterfaceListenerImpl.decodeStep + 83;
            PlayerInterfaceListenerImpl.decodeIndex = step % 128;
        }
    }
}
