package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;

/**
 * Task posted by onMediaDescriptorAvailable. It forwards the playlist to the manager's listener,
 * paired with the tracker's current request.
 */
class PlayerRequestManager$PlayerInterfaceListenerImpl$3 extends WeakRunnable<PlayerInterfaceListenerImpl>
{
    private static int decodeIndex = 0;
    private static int decodeStep = 1;
    private static final byte[] encodedBytes = {35, -117, -58, -98, -73, -10, 83, -78, -7, 9, 0, -19, -1, 1, -13, 13, -9, 11, -2,
            69, -84, 5, 79};
    private static int decodeSeed = 120;
    final PlayerInterfaceListenerImpl listener;
    final MediaPlaylist playlist;
    
    PlayerRequestManager$PlayerInterfaceListenerImpl$3(final PlayerInterfaceListenerImpl listener, final PlayerInterfaceListenerImpl owner, final MediaPlaylist playlist) {
        super(owner);
        this.listener = listener;
        this.playlist = playlist;
    }
    
    @Override
    protected void safeRun(final PlayerInterfaceListenerImpl target) {
        final PlayerRequestManager playerRequestManager = target.managerRef.get();
        // If the manager has been collected, only a warning is logged and the playlist is dropped.
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes[10], PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes[10], (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes[13]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString(PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes[13], PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes[13], (byte)PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes[10]).intern());
        }
        else {
            playerRequestManager.listener.onMediaDescriptorAvailable(this.listener.stateTracker.getRequest(), this.playlist);
        }
    }
    
    // Decodes one of the obfuscated strings held in encodedBytes.
    private static String decryptString(final short indexSeed, final int valueSeed, final byte lengthSeed) {
        // All three starting values are derived from the arguments. For example, valueSeed 1 gives
        // a first byte of 32, and lengthSeed 0 gives 8 bytes.
        int current = 82 - valueSeed * 50;
        // index is incremented before each read, so indexSeed 1 starts at 3 and the first entry
        // read is 4.
        int index = 10 - indexSeed * 7;
        final int length = lengthSeed * 5 + 8;
        final byte[] data = PlayerRequestManager$PlayerInterfaceListenerImpl$3.encodedBytes;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        int position = -1;
        if (data == null) {
            current = index - last;
        }
        while (true) {
            position++;
            decoded[position] = (byte)current;
            if (position == last) {
                // The result is not interned here; the callers intern it.
                return new String(decoded, 0);
            }
            index++;
            final int delta = data[index];
            final int step = PlayerRequestManager$PlayerInterfaceListenerImpl$3.decodeStep + 95;
            PlayerRequestManager$PlayerInterfaceListenerImpl$3.decodeIndex = step % 128;
            current -= delta;
        }
    }
}
