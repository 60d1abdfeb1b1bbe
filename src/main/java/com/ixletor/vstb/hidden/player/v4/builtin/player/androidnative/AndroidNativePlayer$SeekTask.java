/*
 * Seeks the outer player's media player to a stored position after checking that the player is in
 * a state where seeking is allowed. States other than PREPARED, STARTED, PAUSED and FINISHED raise
 * an IllegalStateException whose message ends with the offending state. When either request value
 * is zero a warning is logged first, but the seek still happens, so both paths mark seeking as
 * ACTIVE and call seekTo. Messages come from encodedMessage through decodeSeekMessage.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

class AndroidNativePlayer$SeekTask extends com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer$PlayerRunnable {
    private final static byte[] encodedMessage = new byte[]{47, -88, -91, -101, 30, 13, 0, 1, 5, -84, 83, -14, 0, 6, -75, 73, 5, -78, 83, 1,
            -19, 19, -15, -69, 10, 17, -4, -5, 5, -7, -45, -26, 46, 19, 19, -11, 13, -17, -69, 48, 28, -11, 24, -20, 13,
            -82, 68, 11, -10, 14, -83, 46, 1, 5, -52, 51, 2, -5, 0, -1, 3, 2, -52, 65, 2, 0, 18, -3, -17, 19, -15, -69,
            83, -14, 0, 6, -2, 5, -7};
    private static int scrambleSeed = 128;
    private static int rotatingIndexA = 0;
    private static int rotatingIndexB = 1;
    final AndroidNativePlayer outerPlayer;
    /**
     * Only tested against zero, together with requestFlagB; a zero in either one adds the warning
     * before the seek.
     */
    final long requestFlagA;
    final long requestFlagB;
    final long seekPosition;

    AndroidNativePlayer$SeekTask(AndroidNativePlayer outer, AndroidNativePlayer player, long j, long j2, long j3) {
        super(player, (byte) 0);
        this.outerPlayer = outer;
        this.requestFlagA = j;
        this.requestFlagB = j2;
        this.seekPosition = j3;
    }

    @Override
    public void execute() throws Exception {
        // The state is read once, so every comparison below sees the same value.
        PlayerInterface.State originalState = this.outerPlayer.getState();
        if (originalState != PlayerInterface.State.PREPARED) {
            int i = rotatingIndexA + 51;
            rotatingIndexB = i % 128;
            if (originalState != PlayerInterface.State.STARTED) {
                i = rotatingIndexA + 15;
                rotatingIndexB = i % 128;
                if (originalState != PlayerInterface.State.PAUSED) {
                    if (originalState != PlayerInterface.State.FINISHED) {
                        throw new IllegalStateException(decodeSeekMessage(encodedMessage[6], encodedMessage[59], encodedMessage[6]).intern() + originalState);
                    }
                }
            }
        }
        if (this.requestFlagA != 0L && this.requestFlagB != 0L) {
            // Seeking state is set before seekTo is issued, so if seekTo throws, the player stays
            // marked ACTIVE.
            this.outerPlayer.setSeekingState(PlayerInterface.SeekingState.ACTIVE);
            // The cast to int keeps only the low 32 bits, so a position above Integer.MAX_VALUE
            // wraps.
            this.outerPlayer.mediaPlayer.seekTo((int) this.seekPosition);
            return;
        }
        CoreManager.aLog().w(decodeSeekMessage(encodedMessage[7], encodedMessage[21], encodedMessage[7]).intern());
        int i = rotatingIndexB + 55;
        rotatingIndexA = i % 128;
        this.outerPlayer.setSeekingState(PlayerInterface.SeekingState.ACTIVE);
        this.outerPlayer.mediaPlayer.seekTo((int) this.seekPosition);
    }

    // Rebuilds a message from the delta-encoded bytes in encodedMessage.
    private static String decodeSeekMessage(int valueSeed, int offsetSeed, short lengthSeed) {
        // Here each byte after the first is the previous one plus the next table entry, with no
        // extra offset; for example, lengthSeed 1 gives 56 bytes, and 100 followed by entry 3
        // gives 103.
        int index = offsetSeed + 4;
        byte[] data = encodedMessage;
        int length = lengthSeed * 35 + 21;
        int value = valueSeed * 20 + 67;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            position = 0;
            value = index + value;
            int step = rotatingIndexA + 49;
            rotatingIndexB = step % 128;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            index++;
            // Stops after writing position length minus one, so a length of zero or less fails at
            // array creation or at the first write.
            if (position == last) {
                return new String(result, 0);
            }
            position++;
            byte delta = data[index];
            int step = rotatingIndexB + 55;
            rotatingIndexA = step % 128;
            value += delta;
            step = rotatingIndexA + 49;
            rotatingIndexB = step % 128;
        }
    }
}
