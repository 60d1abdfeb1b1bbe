/*
 * Bridges a support-library MediaSessionCompat to a MediaSessionCallbackAdapter. The play, pause,
 * stop, fast-forward, rewind and seek callbacks are each passed straight to the adapter, and this
 * class keeps no state of its own. Instances come only from newInstance, which rejects a null
 * adapter, so the forwarding methods call the adapter without null checks.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.support.v4.media.session.MediaSessionCompat;

public final class MediaSessionCallback extends MediaSessionCompat.Callback {

    private static int seed = 171;
    private static int stateCounter = 0; // Shared
    private static int stateIndex = 1; // Shared
    private static final byte[] encodedBytes = {
        (byte) 14,
        (byte) -106,
        (byte) 65,
        (byte) 111,
        (byte) -37,
        (byte) 0,
        (byte) -10,
        (byte) 10,
        (byte) 2,
        (byte) -4,
        (byte) -2,
        (byte) 65,
        (byte) -48,
        (byte) -27,
        (byte) -2,
        (byte) -8,
        (byte) 5,
        (byte) 62,
        (byte) -54,
        (byte) -21,
        (byte) -17,
        (byte) -3,
        (byte) 7,
        (byte) -9,
        (byte) -2,
        (byte) 75,
        (byte) -38,
        (byte) -33,
        (byte) -14,
        (byte) -3,
        (byte) 7,
        (byte) -2,
        (byte) -5,
        (byte) -11,
        (byte) 72,
        (byte) -36,
        (byte) -38,
        (byte) 0,
        (byte) -18,
        (byte) -7,
        (byte) 12,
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

    /**
     * Builds 2*lengthSeed + 56 characters starting from key 80 - 3*valueSeed. Each following key
     * is the previous key, minus the next table entry, minus 3, reading upward from index
     * 4*indexSeed + 4. For example, a key of 100 followed by an entry of -5 gives 100 + 5 - 3 =
     * 102. Results wrap to 8 bits and become chars 0–255.
     */
    private static String decodeString(byte indexSeed, byte lengthSeed, byte valueSeed) {
        int length = (lengthSeed * 2) + 56;
        int key = 80 - (valueSeed * 3);
        byte[] encoded = encodedBytes;
        int currentIndex = (indexSeed * 4) + 4;
        byte[] dataBytes = new byte[length];
        final int last = length - 1;
        int position = 0;
        if (encoded == null) {
            key = -key + currentIndex - 3;
            currentIndex++;
            stateCounter = (stateIndex + 111) % 128;
        }
        do {
            dataBytes[position] = (byte) key;
            if (position == last) {
                return new String(dataBytes, 0);
            }
            position++;
            byte step = encoded[currentIndex];
            stateCounter = (stateIndex + 105) % 128;
            key = -step + key - 3;
            currentIndex++;
            stateCounter = (stateIndex + 111) % 128;
        } while (true);
    }

    /**
     * Never null, because newInstance is the only creator and refuses null.
     */
    private final MediaSessionCallbackAdapter adapter;

    private MediaSessionCallback(MediaSessionCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Creates a MediaSessionCompat.Callback that funnels its callbacks to the provided adapter once installed to a
     * MediaSessionCompat.
     *
     * @param adapter the adapter that will receive callbacks
     * @return a callback to be installed to a MediaSessionCompat
     */
    public static MediaSessionCompat.Callback newInstance(MediaSessionCallbackAdapter adapter) {
        // Null goes to the default branch, which throws IllegalArgumentException with a message
        // from decodeString instead of returning a callback.
        switch (null == adapter ? 0 : 1) {
            case 1:
                return new MediaSessionCallback(adapter);
            default:
                byte seedValue = encodedBytes[5];
                throw new IllegalArgumentException(decodeString(seedValue, seedValue, seedValue).intern());
        }
    }

    @Override
    public final void onPlay() {
        adapter.onPlay();
    }

    @Override
    public final void onPause() {
        adapter.onPause();
    }

    @Override
    public final void onStop() {
        adapter.onStop();
    }

    @Override
    public final void onFastForward() {
        adapter.onFastForward();
    }

    @Override
    public final void onRewind() {
        adapter.onRewind();
    }

    @Override
    public final void onSeekTo(long pos) {
        // The session's position in milliseconds is passed to the adapter unchanged.
        adapter.onSeekTo(pos);
    }

}
