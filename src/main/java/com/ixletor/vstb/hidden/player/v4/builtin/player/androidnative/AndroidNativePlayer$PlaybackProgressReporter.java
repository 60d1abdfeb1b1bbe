/*
 * Polls the native media player once a second for position and duration, then publishes them to
 * the player's listeners and to its cached fields. It runs on the player's handler and re-posts
 * itself after each pass while the reporting flag is set. The two static helpers clear that flag
 * to stop the loop, or set it and restart the loop. A position beyond a known duration is treated
 * as the new duration. Listeners are not told about progress while a seek is active.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

class AndroidNativePlayer$PlaybackProgressReporter extends AndroidNativePlayer$PlayerRunnable {
    private static final byte[] encodedBytes = {29, -99, -87, -2, 23, -3, 6, -1, -8, 4, -8, -72, 83, -12, 3, -9, -70, 84, -6, -13, -4, 18, -16, -44, -27, 29, 6, 0, 2, -10, 4, -8, -72, 68, 18, -22, 1, 10, 3, -12, 5, -2, -79, 83, -3, 6, -17, 4, -8, -72, 83, -6, -80, 81, -14, -5, 2, -69, 79, -5, -12, 23, -21, 12, -83, 79, -2, 3, -11, 10, -12, 5, -2, 9, 16, -5, -6, 4, -8, -46, -27, 35, 48, -4, -18, 18, -12, 5, -2, -79, 72, 9, -84, 82, -7, -13, 10, -1, -8, 12, -83, 83, -13, -4, 8, -79, 83, -12, 3, -9, -70, 79, -5, -12, 23, -21, -2, -69, 12, -14, 84, -6, -13, -4, 18, -12, 4, -8, -72, 67, 16, -4, -18, 18, -12, 5, -2, -79, 69, 8, 2, -6, -52, -27, 67, 16, -4, -18, 18, -12, 5, -2, -79, 67, 16, -17, -70, 83, -6, -80, 82, -15, -1, 5, -3, 4, -8, 83, -6, -80};
    private static int decodeOffset = 92;
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;
    /**
     * Checked at the start of each pass; once it is cleared, the next queued pass returns without
     * re-posting, which ends the loop.
     */
    boolean reporting = true;

    static void access$4500(AndroidNativePlayer$PlaybackProgressReporter reporter) {
        reporter.reporting = false;
    }

    static void access$5000(AndroidNativePlayer$PlaybackProgressReporter reporter) {
        AndroidNativePlayer player = reporter.mRef.get();
        if (player != null) {
            reporter.reporting = true;
            // Removing any queued copy before posting keeps a single loop alive, so restarting
            // while already reporting does not double the poll rate.
            player.playerHandler.removeCallbacks(reporter);
            player.playerHandler.post(reporter);
        }
    }

    public AndroidNativePlayer$PlaybackProgressReporter(AndroidNativePlayer player) {
        super(player, (byte) 0);
    }

    @Override
    public void execute() throws Exception {
        AndroidNativePlayer player = mRef.get();
        if (reporting) {
            int counter = decodeStateA + 25;
            decodeStateB = counter % 128;
            try {
                int currentPosition = player.mediaPlayer.getCurrentPosition();
                int duration = player.mediaPlayer.getDuration();
                // A position of zero or less skips the notification, but the values are still
                // stored below.
                if (currentPosition > 0) {
                    counter = decodeStateB + 53;
                    decodeStateA = counter % 128;
                    // Clamp the reported duration when the position runs past it
                    if (currentPosition > duration && duration != -1) {
                        ILogger logger = CoreManager.aLog();
                        short start = (short) encodedBytes[33];
                        byte seed = (byte) encodedBytes[27];
                        logger.w(decode(start, seed, (byte) seed) + duration + decode((short) 162, 55, (byte) encodedBytes[33])
                                + currentPosition);
                        // Example: a duration of 120000 with a position of 125000 reports a
                        // duration of 125000, while a duration of -1 is passed on unchanged.
                        duration = currentPosition;
                    }
                    if (player.getSeekingState() != PlayerInterface.SeekingState.ACTIVE) {
                        player.mListeners.onPlaybackProgressChanged(currentPosition, duration);
                        counter = decodeStateB + 7;
                        decodeStateA = counter % 128;
                    }
                }
                // The cached fields are updated even during an active seek, so the player's own
                // getters stay current while listeners are not notified.
                player.currentPositionMs = currentPosition;
                player.durationMs = duration;
            } catch (IllegalStateException e) {
                (new Object[1])[0] = e;
            }
            // Re-posted even after the media player throws IllegalStateException, so polling picks
            // up again once the player answers.
            player.playerHandler.postDelayed(this, 1000L);
        }
    }

    /**
     * Decodes a string from the encoded byte table by accumulating the table's deltas.
     */
    private static String decode(short indexSeed, int valueSeed, int lengthSeed) {
        // Produces 72 - lengthSeed bytes. The first byte is 87 - valueSeed, and each later byte
        // adds the following table entry plus 1, with the table read from index indexSeed + 5. The
        // result is interned.
        int index = indexSeed + 4;
        int value = 87 - valueSeed;
        int length = 72 - lengthSeed;
        byte[] data = encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            position = -1;
            value = index + last + 1;
        } else {
            position = -1;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            index++;
            if (position == last) {
                return new String(result, 0).intern();
            }
            value = data[index] + value + 1;
        }
    }
}
