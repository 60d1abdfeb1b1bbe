/*
 * Applies an audio track choice on the outer player. When the player is active, the media player
 * selects the track by its internal id, and the track is then stored in the player's audioTrack
 * field. An exception from these steps is caught and logged as a warning ending with the track,
 * and it skips the store, so the previously stored track stays.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;

/**
 * Switches to audioTrack and records it as the current track on the outer player.
 */
class AndroidNativePlayer$AudioTrackTask extends com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer$PlayerRunnable {
    /**
     * Table read by decodeTrackMessage. Its entry 22 also serves as all three seeds for the
     * warning text.
     */
    private final static byte[] encodedMessage = new byte[]{73, -123, 76, 50, -22, 1, 10, 3, -12, 5, -2, -79, 78, -13, -1, 17, -4, -14, -2,
            -69, 86, -16, 0, 2, -8, -70, 64, 18, -1, -16, 7, 2, 3, -12, 4, -8, -72, 83, -6, -80, 82, -15, 14, -85, 83,
            -13, -4, -70, 64, 19, -18, 4, 5, -80, 83, -3, -18, 1, 7, -50, -27};
    private static int scrambleSeed = 145;
    private static int rotatingIndexA = 0;
    private static int rotatingIndexB = 1;
    /**
     * Player whose fields this task changes. The second constructor argument goes to the base
     * class.
     */
    final AndroidNativePlayer outerPlayer;
    final AudioTrack audioTrack;

    AndroidNativePlayer$AudioTrackTask(AndroidNativePlayer outer, AndroidNativePlayer player, AudioTrack audioTrack) {
        super(player, (byte) 0);
        this.outerPlayer = outer;
        this.audioTrack = audioTrack;
    }

    @Override
    public void execute() throws Exception {
        try {
            // The track is selected on the media player only when isPlayerActive returns true. When
            // it returns false, audioTrack is still recorded.
            if (AndroidNativePlayer.isPlayerActive(this.outerPlayer)) {
                this.outerPlayer.mediaPlayer.selectTrack(Integer.valueOf(this.audioTrack.getInternalId()));
                int i = rotatingIndexB + 105;
                rotatingIndexA = i % 128;
            }
            this.outerPlayer.audioTrack = this.audioTrack;
            return;
        } catch (Exception e) {
            ILogger aLog = CoreManager.aLog();
            byte seed = encodedMessage[22];
            // Only the decoded text and the track are logged, not the exception.
            aLog.w(decodeTrackMessage(seed, seed, seed).intern() + this.audioTrack);
            return;
        }
    }

    // Rebuilds a message from the delta-encoded bytes in encodedMessage.
    private static String decodeTrackMessage(byte valueSeed, byte lengthSeed, int indexSeed) {
        // Length is 59 minus three times lengthSeed, so a seed of 2 gives 53 bytes, and a seed of
        // 20 or more gives a negative size and throws.
        int length = 59 - lengthSeed * 3;
        byte[] data = encodedMessage;
        int index = indexSeed * 3 + 3;
        int value = valueSeed * 4 + 69;
        byte[] result = new byte[length];
        int last = length - 1;
        int position = 0;
        if (data == null) {
            value = last + value - value + index + 1;
            index++;
            int step = rotatingIndexB + 95;
            rotatingIndexA = step % 128;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            int delta = data[index];
            position++;
            int step = rotatingIndexB + 85;
            rotatingIndexA = step % 128;
            index++;
            // Each byte after the first is the previous value plus the table entry plus one, so
            // 100 and 10 give 111. Values past 127 wrap when cast to byte.
            value = delta + value + 1;
            step = rotatingIndexB + 95;
            rotatingIndexA = step % 128;
        }
    }
}
