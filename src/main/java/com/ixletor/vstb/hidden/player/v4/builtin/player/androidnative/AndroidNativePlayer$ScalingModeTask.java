/*
 * Applies a requested video scaling mode to the outer player's media player and records the
 * applied mode on that player, but only on API level 16 or later; on older levels it only logs a
 * warning. A stretch request logs a warning and is then applied as fill. Warning texts are rebuilt
 * at run time from encodedMessage by decodeScalingMessage. The static index fields are stepped
 * modulo 128 along some paths without changing what execute does.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.annotation.SuppressLint;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;

class AndroidNativePlayer$ScalingModeTask extends com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer$PlayerRunnable {
    private final static byte[] encodedMessage = new byte[]{26, -51, -106, 50, -23, 2, -4, 9, 18, -27, 12, -23, 21, -12, 83, -81, 14, -11, -3,
            13, -8, 14, -13, 84, -32, -44, 11, -13, 4, 7, 6, 69, -32, -14, 8, 42, -43, -24, -16, 18, -6, 77, -16, -4,
            23, -83, 6, 80, -82, -1, 6, 1, 2, -2, -1, 85, -85, 14, 6, 0, -9, 80, -82, 17, 3, -10, 4, -4, 8, -49, 4, 12,
            3, -16, 85, -82, 0, 3, 14, 3, -4, 73, -77, 0, -4, 85, -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -12, 14, -67, 0,
            0, 6, -19, 10, -7, 12, -4, 8, 72, -83, 6, 80, -64, -17, 4, 12, 3, -16, 85, -69, -2, -2, 1};
    private static int scrambleSeed = 175;
    private static int rotatingIndexA = 0;
    private static int rotatingIndexB = 1;
    /**
     * Player whose mediaPlayer and scalingMode fields this task changes; it is a separate argument
     * from the player handed to the superclass.
     */
    final AndroidNativePlayer outerPlayer;
    final VideoScalingMode scalingMode;

    AndroidNativePlayer$ScalingModeTask(AndroidNativePlayer outer, AndroidNativePlayer player, VideoScalingMode videoScalingMode) {
        super(player, (byte) 0);
        this.outerPlayer = outer;
        this.scalingMode = videoScalingMode;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void execute() throws Exception {
        if (AndroidApiLevelUtils.isApi16()) {
            int i = rotatingIndexA + 119;
            rotatingIndexB = i % 128;
            switch (this.scalingMode) {
                case ASPECT_FIT:
                    // The recorded mode is assigned only after setVideoScalingMode returns, so if
                    // the call throws, the player's scalingMode keeps its previous value.
                    this.outerPlayer.mediaPlayer.setVideoScalingMode(1);
                    this.outerPlayer.scalingMode = VideoScalingMode.ASPECT_FIT;
                    return;
                case ASPECT_STRETCH:
                    CoreManager.aLog().w(decodeScalingMessage(encodedMessage[51], encodedMessage[59], encodedMessage[51]).intern());
                    int step = rotatingIndexB + 7;
                    rotatingIndexA = step % 128;
                    // Stretch is handled as aspect fill.
                case ASPECT_FILL:
                    this.outerPlayer.mediaPlayer.setVideoScalingMode(2);
                    this.outerPlayer.scalingMode = VideoScalingMode.ASPECT_FILL;
                    return;
                // Any other mode leaves both the media player and the recorded mode unchanged.
                default:
                    return;
            }
        }
        // Reached only below API 16, because every switch case returns.
        CoreManager.aLog().w(decodeScalingMessage(encodedMessage[59], encodedMessage[51], encodedMessage[59]).intern());
    }

    // Rebuilds a message from the delta-encoded bytes in encodedMessage.
    private static String decodeScalingMessage(short lengthSeed, short offsetSeed, int valueSeed) {
        // Length, start index and first byte are linear in the three arguments; for example,
        // lengthSeed 2 gives a 44-byte result. Each later byte is the previous one minus the next
        // table entry plus one, so 100 followed by entry 3 gives 98.
        int value = 77 - valueSeed * 12;
        byte[] data = encodedMessage;
        int index = 68 - offsetSeed * 65;
        int length = 66 - lengthSeed * 11;
        byte[] result = new byte[length];
        int position;
        if (data == null) {
            int step = rotatingIndexB + 69;
            rotatingIndexA = step % 128;
            position = 0;
            value = -value + length + 1;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            int next = position + 1;
            result[position] = (byte) value;
            if (next == length) {
                // String(byte[], 0) maps each byte, taken unsigned, to a char from 0 to 255, with
                // no charset decoding.
                return new String(result, 0);
            }
            byte delta = data[index];
            position = next;
            value = -delta + value + 1;
        }
    }
}
