/*
 * Forwards the surface lifecycle of a player's video view to that player. The callback holds the
 * player only weakly. When the surface is created or destroyed, it posts a runnable to the
 * player's main handler, so the work runs there rather than inside the callback. Both runnables
 * extend the player's runnable base: its run() skips the work once the player is gone and turns
 * any exception into aborted playback. On creation the holder becomes the player's display, and on
 * destruction the holder's Surface is released on API 14 and above.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;

import java.lang.ref.WeakReference;

class AndroidNativePlayer$NativePlayerSurfaceListenerImpl implements SurfaceHolder.Callback {
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;
    private static final byte[] encodedBytes = {72, -118, 4, -19, -40, -3, 6, -1, -8, -8, 63, -41, -53, 7, -2, -25, 9, -5, 62, -76, -15, -9, 76, -57, -40, -3, 6, -1, -8, -8, 23, -45, -3, 2, -7, -19, -40, -3, 6, -1, -8, -8, 63, -42, -39, -20, -7, -4, -3, -16, 14, -5, 62, -76, -15, -9, 76, -57, -40, -3, 6, -1, -8, -8, 23, -45, -3, 2, -7, -19, -40, -3, 6, -1, -8, -8, 63, -41, -43, 1, -19, 1, -4, -5, 62, -76, -15, -9, 76, -57, -40, -3, 6, -1, -8, -8, 23, -45, -3, 2, -7, -19};
    private static int decodeOffset = 21;
    /**
     * Weak so that a registered callback does not keep the player alive; each lifecycle callback
     * re-reads it and posts nothing once it has been cleared.
     */
    private WeakReference<AndroidNativePlayer> playerRef;

    public AndroidNativePlayer$NativePlayerSurfaceListenerImpl(AndroidNativePlayer player) {
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            byte seed = (byte) (encodedBytes[79] - 1);
            decode((byte) 33, seed, (byte) seed).intern();
            // The player is passed twice: once for the base class's weak reference, which decides
            // whether the runnable runs at all, and once for the strong field handed to
            // applyDisplay.
            player.mainHandler.post(new ApplyDisplayRunnable(this, player, player, holder));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size change triggers no player work; only a string is built here.
        byte indexSeed = (byte) (encodedBytes[79] - 1);
        byte lengthSeed = (byte) indexSeed;
        decode(indexSeed, lengthSeed, (byte) lengthSeed).intern();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            byte indexSeed = (byte) (decodeOffset - 4);
            byte lengthSeed = (byte) encodedBytes[79];
            decode(indexSeed, lengthSeed, (byte) (lengthSeed - 1)).intern();
            // Posting the release to the same main handler queues it behind any display runnable
            // posted earlier from surfaceCreated, because a handler runs plain posts in the order
            // they arrive.
            player.mainHandler.post(new SurfaceReleaseRunnable(this, player, holder));
        }
    }

    /**
     * Decodes a string from the encoded byte table; each character is derived from the previous one.
     */
    private static String decode(byte indexSeed, byte lengthSeed, short valueSeed) {
        // Builds lengthSeed * 2 + 33 bytes. The first byte is valueSeed * 3 + 83. Each later byte
        // is the previous byte minus the next table entry minus 6, with the table read forward
        // from index 70 - indexSeed * 2.
        int value = valueSeed * 3 + 83;
        int length = lengthSeed * 2 + 33;
        byte[] data = encodedBytes;
        int previous = 70 - indexSeed * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        int position = 0;
        int index = 0;
        boolean direct;
        if (data == null) {
            index = previous;
            direct = false;
        } else {
            direct = true;
        }
        while (true) {
            if (direct) {
                result[position] = (byte) value;
                if (position == last) {
                    // With a high byte of 0, the String(byte[], int) constructor maps each byte to
                    // the char with the same unsigned value, so bytes from 128 to 255 become
                    // Latin-1 characters.
                    return new String(result, 0);
                }
                index = previous;
                previous = value;
            } else {
                index++;
                // The value read from the table is negated and added to the previous byte, so
                // every character depends on all the ones before it.
                value = -value + previous - 6;
                int counter = decodeStateA + 7;
                decodeStateB = counter % 128;
                result[position] = (byte) value;
                if (position == last) {
                    return new String(result, 0);
                }
                previous = value;
            }
            position++;
            value = data[index];
            direct = false;
        }
    }

    /**
     * Runnable that hands the surface holder over to the {@link AndroidNativePlayer}.
     */
    static class ApplyDisplayRunnable extends AndroidNativePlayer$PlayerRunnable {
        final AndroidNativePlayer$NativePlayerSurfaceListenerImpl outerListener;
        final AndroidNativePlayer player;
        final SurfaceHolder holder;

        ApplyDisplayRunnable(AndroidNativePlayer$NativePlayerSurfaceListenerImpl outerListener,
                AndroidNativePlayer runnablePlayer, AndroidNativePlayer player, SurfaceHolder holder) {
            super(runnablePlayer, (byte) 0);
            this.outerListener = outerListener;
            this.player = player;
            this.holder = holder;
        }

        @Override
        public void execute() throws Exception {
            // Runs only if the base class still found the player reachable; any exception thrown
            // here aborts playback instead of reaching the handler.
            AndroidNativePlayer.applyDisplay(player, holder);
        }
    }

    static class SurfaceReleaseRunnable extends AndroidNativePlayer$PlayerRunnable {
        final AndroidNativePlayer$NativePlayerSurfaceListenerImpl listener;
        final SurfaceHolder holder;

        SurfaceReleaseRunnable(AndroidNativePlayer$NativePlayerSurfaceListenerImpl impl,
                AndroidNativePlayer player, SurfaceHolder holder) {
            super(player, (byte) 0);
            this.listener = impl;
            this.holder = holder;
        }

        @Override
        public void execute() throws Exception {
            // Below API 14 the surface is left untouched, and a holder without a Surface is
            // skipped.
            if (AndroidApiLevelUtils.isApi14()) {
                Surface surface = holder.getSurface();
                if (surface != null) {
                    surface.release();
                }
            }
        }
    }
}
