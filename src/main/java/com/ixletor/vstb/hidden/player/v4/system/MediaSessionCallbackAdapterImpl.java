/*
 * Translates media-session transport commands into calls on a PlaybackController. newInstance is
 * the only way to build an instance, and it throws IllegalArgumentException for a null controller,
 * so every handler can use the controller directly. Play, pause, stop and seek each map to one
 * controller call, while play/pause toggles based on the controller's current state.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

public class MediaSessionCallbackAdapterImpl implements MediaSessionCallbackAdapter {

    private static final byte[] encodedBytes = {
        (byte) 101,
        (byte) 44,
        (byte) -5,
        (byte) -71,
        (byte) -37,
        (byte) 0,
        (byte) -10,
        (byte) 10,
        (byte) 2,
        (byte) -4,
        (byte) -2,
        (byte) 65,
        (byte) -51,
        (byte) -31,
        (byte) 8,
        (byte) -27,
        (byte) 20,
        (byte) -2,
        (byte) -5,
        (byte) -11,
        (byte) 72,
        (byte) -38,
        (byte) -47,
        (byte) -2,
        (byte) -9,
        (byte) -1,
        (byte) 0,
        (byte) 0,
        (byte) -3,
        (byte) 4,
        (byte) -16,
        (byte) 79,
        (byte) -80,
        (byte) -11,
        (byte) -1,
        (byte) -4,
        (byte) 81,
        (byte) -81,
        (byte) -4,
        (byte) -8,
        (byte) 81,
        (byte) -69,
        (byte) -6,
        (byte) 66,
        (byte) -81,
        (byte) -10,
        (byte) 6,
        (byte) -3
    };
    private static int seed = 74;
    private static int stateCounter = 0; // Shared
    private static int stateIndex = 1; // Shared

    /**
     * Builds 3*lengthSeed + 45 characters. The first is 80 - 4*valueSeed, and each next one is the
     * previous value, minus the following table entry, minus 3, reading upward from index
     * 3*indexSeed + 4. For example, 70 followed by an entry of 2 gives 65. Results wrap to 8 bits
     * and become chars 0–255.
     */
    private static String decodeString(byte lengthSeed, short indexSeed, int valueSeed) {
        int length = (lengthSeed * 3) + 45;
        int key = 80 - (valueSeed * 4);
        byte[] encoded = encodedBytes;
        int currentIndex = (indexSeed * 3) + 4;
        byte[] dataBytes = new byte[length];
        final int last = length - 1;
        int position = 0;
        if (encoded == null) {
            stateCounter = (stateIndex + 37) % 128;
            key = -last + currentIndex - 3;
            currentIndex++;
        }
        do {
            dataBytes[position] = (byte) key;
            if (position == last) {
                break;
            }
            position++;
            byte step = encoded[currentIndex];
            currentIndex++;
            key = -step + key - 3;
            stateIndex = (stateCounter + 13) % 128;
        } while (true);
        return new String(dataBytes, 0);
    }

    /**
     * Set once in the constructor and never null.
     */
    private final PlaybackController controller;

    private MediaSessionCallbackAdapterImpl(PlaybackController controller) {
        this.controller = controller;
    }

    /**
     * Create an adapter than funnels to a PlaybackController.
     *
     * @param controller to control
     * @return the adapter
     * @throws IllegalArgumentException if controller is null
     */
    public static MediaSessionCallbackAdapter newInstance(PlaybackController controller) {
        // '^' marks a non-null controller. Null goes to the default branch and throws
        // IllegalArgumentException with a message from decodeString.
        switch (null == controller ? '&' : '^') {
            case '^':
                return new MediaSessionCallbackAdapterImpl(controller);
            default:
                stateIndex = (stateCounter + 81) % 128;
                byte seedValue = encodedBytes[5];
                throw new IllegalArgumentException(decodeString(seedValue, seedValue, seedValue).intern());
        }
    }

    @Override
    public void onPlay() {
        controller.play();
    }

    @Override
    public void onPause() {
        controller.pause();
    }

    @Override
    public void onPlayPause() {
        // Only the PAUSED state leads to play(). Any other state leads to pause(), so the toggle
        // never calls play() unless the controller reports PAUSED.
        if (controller.getState() == PlaybackControllerState.PAUSED) {
            controller.play();
        } else {
            controller.pause();
        }
    }

    @Override
    public void onStop() {
        controller.stop();
    }

    @Override
    public void onSeekTo(long position) {
        // The session's position is passed to seek unchanged, with no range check.
        controller.seek(position);
    }

    @Override
    public void onRewind() {
    }

    @Override
    public void onFastForward() {
    }
}
