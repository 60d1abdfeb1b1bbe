/*
 * Starts preparation of a player that is not yet running. The state moves to PREPARING, the media
 * player is taken from the playback item's agent context or newly created, and postMainThreadTask
 * continues the sequence. Any other starting state throws IllegalStateException, unlike the play
 * and pause tasks, which only log. The exception text comes from decodeStartMessage.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Moves the player from NOT_RUNNING to PREPARING and chooses the media player instance before
 * calling postMainThreadTask on the outer player.
 */
class AndroidNativePlayer$PrepareTask extends com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer$PlayerRunnable {
    private final static byte[] encodedMessage = new byte[]{23, -14, -126, -123, 30, 13, 0, 1, 5, -84, 83, 1, -19, 17, 2, -84, 80, 2, -13, 11,
            -15, 17, -9, 5, -7, -71, 73, 5, -78, 83, 1, -19, 19, -15, -69};
    private static int scrambleSeed = 70;
    private static int rotatingIndex = 0;
    private static int nextIndex = 1;
    /**
     * Player whose state and media player are set. The second constructor argument goes to
     * PlayerRunnable.
     */
    final AndroidNativePlayer outerPlayer;

    AndroidNativePlayer$PrepareTask(AndroidNativePlayer outer, AndroidNativePlayer player) {
        super(player, (byte) 0);
        this.outerPlayer = outer;
    }

    @Override
    public void execute() throws Exception {
        PlayerInterface.State originalState = this.outerPlayer.getState();
        if (originalState != PlayerInterface.State.NOT_RUNNING) {
            // The state is left as found, and the exception leaves execute with the current state
            // in its message.
            throw new IllegalStateException(decodeStartMessage(encodedMessage[6], encodedMessage[6], encodedMessage[6]).intern() + originalState);
        }
        // PREPARING is set before the agent context is read, so a failure in that lookup leaves
        // the state at PREPARING.
        this.outerPlayer.setState(PlayerInterface.State.PREPARING);
        Object agentContext = this.outerPlayer.mPlaybackItem.getPlaybackItemCore().getAgentContext();
        // An agent context that already is a MediaPlayerWrapper is reused instead of creating a
        // MediaPlayerDefaultImpl. Both paths end with postMainThreadTask.
        if (agentContext instanceof MediaPlayerWrapper) {
            this.outerPlayer.mediaPlayer = (MediaPlayerWrapper) agentContext;
            AndroidNativePlayer.postMainThreadTask(this.outerPlayer);
            return;
        }
        // Also taken when the agent context is null, because instanceof is false for null.
        this.outerPlayer.mediaPlayer = new MediaPlayerDefaultImpl();
        int i = nextIndex + 91;
        rotatingIndex = i % 128;
        AndroidNativePlayer.postMainThreadTask(this.outerPlayer);
    }

    // Rebuilds a message from the delta-encoded bytes in encodedMessage.
    private static String decodeStartMessage(short offsetSeed, short lengthSeed, int valueSeed) {
        // The first output byte is written before any table read.
        int value = 67 - valueSeed * 2;
        // With lengthSeed 3 the result has 26 bytes, and the loop ends at position 25.
        int length = 32 - lengthSeed * 2;
        byte[] data = encodedMessage;
        int index = 4 - offsetSeed * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            position = 0;
            value += last;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            position++;
            // The first delta comes from encodedMessage[4 - offsetSeed * 3]. Each byte is the
            // previous value plus the delta.
            value += data[index];
            index++;
        }
    }
}
