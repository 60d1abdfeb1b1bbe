/*
 * Pauses playback only from STARTED. The media player is paused, the state becomes PAUSED, the
 * progress reporter is updated through access$4500, and onPlaybackPaused is called. Any other
 * state changes nothing and logs a warning with the current state appended. The warning text is
 * rebuilt by decodePauseMessage from the encodedMessage delta table.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

class AndroidNativePlayer$PauseTask extends com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer$PlayerRunnable {
    private static int rotatingIndex = 0;
    private static int nextIndex = 1;
    private static final byte[] encodedMessage = new byte[]{125, 105, 31, -107, 30, 13, 0, 1, 5, -84, 80, -15, 20, -2, -14, -69, 80, -4, -11,
            24, -23, -1, 2, 8, -75, 73, 5, -78, 83, 1, -19, 19, -15, -69};
    private static int scrambleSeed = 165;
    /**
     * Player whose state and media player are checked and changed. The second constructor argument
     * goes to PlayerRunnable.
     */
    final AndroidNativePlayer outerPlayer;

    AndroidNativePlayer$PauseTask(AndroidNativePlayer outer, AndroidNativePlayer player) {
        super(player, (byte) 0);
        this.outerPlayer = outer;
    }

    @Override
    public void execute() throws Exception {
        PlayerInterface.State originalState = this.outerPlayer.getState();
        // A repeated pause arrives in PAUSED, so it becomes a logged no-op instead of a second
        // pause call.
        if (originalState != PlayerInterface.State.STARTED) {
            ILogger aLog = CoreManager.aLog();
            byte offsetSeed = encodedMessage[21];
            byte lengthSeed = encodedMessage[6];
            aLog.w(decodePauseMessage(offsetSeed, lengthSeed, lengthSeed).intern() + originalState);
            return;
        }
        // The pause happens before the state change, so if pause() throws, the state stays STARTED
        // and the exception leaves execute.
        this.outerPlayer.mediaPlayer.pause();
        this.outerPlayer.setState(PlayerInterface.State.PAUSED);
        AndroidNativePlayer$PlaybackProgressReporter.access$4500(this.outerPlayer.progressReporter);
        this.outerPlayer.onPlaybackPaused();
    }

    // Rebuilds a message from the delta-encoded bytes in encodedMessage.
    private static String decodePauseMessage(byte offsetSeed, short lengthSeed, int valueSeed) {
        byte[] data = encodedMessage;
        // The first output byte is written before any table read.
        int value = 67 - valueSeed * 4;
        // With lengthSeed 3 the result has 25 bytes. A length of 0 or less makes the write or the
        // allocation throw.
        int length = 31 - lengthSeed * 2;
        int index = offsetSeed + 4;
        byte[] result = new byte[length];
        int position = 0;
        if (data == null) {
            value = length + index;
            int step = rotatingIndex + 81;
            nextIndex = step % 128;
        }
        while (true) {
            result[position] = (byte) value;
            position++;
            if (position == length) {
                return new String(result, 0);
            }
            index++;
            // The first delta comes from encodedMessage[offsetSeed + 5]. Each byte is the previous
            // value plus the delta, for example 100 with 5 gives 105.
            value += data[index];
            int step = rotatingIndex + 81;
            nextIndex = step % 128;
        }
    }
}
