/*
 * Starts playback from PAUSED, PREPARED or FINISHED. The state becomes STARTED, the media player
 * is started, the progress reporter is updated through access$5000, and onPlaybackStarted is
 * called. Any other state changes nothing and logs a warning with the current state appended.
 * decodeStartMessage rebuilds that warning from the encodedMessage delta table.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

class AndroidNativePlayer$PlayTask extends com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer$PlayerRunnable {
    private final static byte[] encodedMessage = new byte[]{59, 33, 119, -56, -30, -13, 0, -1, -5, 84, -83, -1, 19, -17, -2, 84, -80, 4, 11,
            -24, 23, 1, -2, -8, 75, -73, -5, 78, -83, -1, 19, -19, 15, 69};
    private static int scrambleSeed = 118;
    private static int rotatingIndex = 0;
    private static int nextIndex = 1;
    /**
     * Player whose state and media player are checked and changed. The second constructor argument
     * goes to PlayerRunnable.
     */
    final AndroidNativePlayer outerPlayer;

    AndroidNativePlayer$PlayTask(AndroidNativePlayer outer, AndroidNativePlayer player) {
        super(player, (byte) 0);
        this.outerPlayer = outer;
    }

    @Override
    public void execute() throws Exception {
        PlayerInterface.State originalState = this.outerPlayer.getState();
        // The nested checks let PAUSED, PREPARED and FINISHED fall through to the start sequence.
        // Every other state returns early.
        if (originalState != PlayerInterface.State.PAUSED) {
            int i = rotatingIndex + 1;
            nextIndex = i % 128;
            if (originalState != PlayerInterface.State.PREPARED) {
                if (originalState != PlayerInterface.State.FINISHED) {
                    ILogger logger = CoreManager.aLog();
                    byte seed = encodedMessage[6];
                    // One table entry serves as all three seeds.
                    logger.w(decodeStartMessage(seed, seed, seed).intern() + originalState);
                    return;
                }
            }
        }
        // STARTED is set before start(), so if start() throws, the state already reads STARTED
        // when the exception leaves execute.
        this.outerPlayer.setState(PlayerInterface.State.STARTED);
        this.outerPlayer.mediaPlayer.start();
        AndroidNativePlayer$PlaybackProgressReporter.access$5000(this.outerPlayer.progressReporter);
        this.outerPlayer.onPlaybackStarted();
    }

    // Rebuilds a message from the delta-encoded bytes in encodedMessage.
    private static String decodeStartMessage(short offsetSeed, int lengthSeed, byte valueSeed) {
        // The index is read before it is incremented, so the first delta comes from
        // encodedMessage[4 - offsetSeed * 2].
        int index = 4 - offsetSeed * 2;
        byte[] data = encodedMessage;
        // With lengthSeed 2 the result has 25 bytes, and the loop ends at position 24.
        int length = 31 - lengthSeed * 3;
        int value = valueSeed * 3 + 67;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            position = -1;
            value += -last;
            index++;
        } else {
            position = -1;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            // Each byte is the previous value minus the delta. For example, 100 with delta -4
            // gives 104.
            value += -data[index];
            index++;
        }
    }
}
