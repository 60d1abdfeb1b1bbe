/*
 * Gates a media download step on the library state and on streaming playback. safeRun completes
 * the listener with two nulls when the library is not Associated or the service cannot be fetched.
 * If the playback manager reports streaming playback, it registers a playback listener and returns
 * early. Otherwise it binds the service connection and hands off to
 * MediaDownloadManagerImpl.continueAfterPlaybackCheck. decodeString rebuilds log text from the
 * static byte table, and it and safeRun both read and write the static counters.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.InstanceCache;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.hidden.player.v4.PlaybackManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackManagerListener;

class MediaDownloadManagerImpl$5 extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {46, 120, 24, 71, -20, -15, -2, 18, -18, -3, 10, -6, 6, 70, -69, -12, -9, 8, 1, -4, 13, -4, 67, -82, -5, 15, -17, 15, 68, -88, 13, -12, 11, 71, -55, 2, -2, 17, 33, -45, -30, 6, -17, 16, -18, -8, 88, -52, -34, 18, -20, 14, 42, 2, -2, 17, 33, -45, -30, 6, -17, 16, -18, -8, 88, -74, -11, 82, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, -31, -14, 77, -79, -2, -6, 83, -72, 1, -16, 83, -55, 2, -2, 17, 33, -52, -19, -14, -5, 12, 5, -3, 42, 21, -9, -12, 83, -71, -10, -4, 81, -81, 3, 10, -25, 22, 0, -3, -9, 29, -21, -14, 12, -7, 1, -14, 81, -84, 10, -14, 0, 15, -12, -9, 8, 65, 11, -67, -4, -2, -10, -4, 12, 68, -84, -2, 18, -18, -3, 83, -69, -12, -9, 8, 1, -4, 13, -4, 67, -82, -5, 15, -17, 15, 54};
    /**
     * Static counters shared by every instance and by decodeString; each is reassigned modulo 128.
     */
    private static int stateCounter = 0;
    private static int stateIndex = 1;
    private static int decodeOffset = 166;

    /**
     * Manager given as the first constructor argument; safeRun uses the instance passed to it
     * instead.
     */
    final MediaDownloadManagerImpl manager;
    /**
     * Completed with (null, null) on each early-failure path, or passed on to
     * continueAfterPlaybackCheck.
     */
    final FutureCallbackListener listener;

    MediaDownloadManagerImpl$5(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureCallbackListener futureCallbackListener) {
        // The second manager argument goes to WeakRunnable, and the first is kept in manager.
        super(mediaDownloadManagerImpl2);
        this.manager = mediaDownloadManagerImpl;
        this.listener = futureCallbackListener;
    }

    @Override // com.ixletor.core.config.exposed.WeakRunnable
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        BoundServiceConnection instance = InstanceCache.getInstance(null);
        State state = LibraryManager.getInstance().getState();
        new StringBuilder().append(decodeString((byte) encodedBytes[20], (byte) encodedBytes[25], (short) 99).intern()).append(state);
        // Any state other than Associated maps to 29, which no case matches, so it falls to the
        // default warning branch.
        switch (state != State.Associated ? 29 : 79) {
            case 79: {
                VstbService2 vstbService;
                try {
                    // getService can throw IllegalStateException; the catch logs the message,
                    // completes the listener and skips binding.
                    vstbService = instance.getService();
                } catch (IllegalStateException e) {
                    CoreManager.aLog().e(decodeString((byte) (decodeOffset & 127), (byte) encodedBytes[116], (byte) encodedBytes[2]).intern() + e.getMessage());
                    this.listener.onComplete(null, null);
                    break;
                }
                int i2 = stateIndex + 75;
                stateCounter = i2 % 128;
                if (i2 % 2 != 0) {
                }
                PlaybackManager playbackManager = vstbService.getPlaybackManager();
                // A null playback manager maps to case 1, which skips the streaming check and goes
                // straight to bind.
                switch (playbackManager != null ? 0 : 1) {
                    case 1:
                        break;
                    default:
                        if (playbackManager.isStreamingPlaybackActive()) {
                            decodeString((byte) encodedBytes[116], (byte) (-encodedBytes[47]), (byte) encodedBytes[116]).intern();
                            // Wait for streaming playback to finish before continuing
                            playbackManager.addListener(new MediaDownloadManagerImpl$5$1(this, mediaDownloadManagerImpl.postable, new PlaybackManagerListener[0], playbackManager, instance, mediaDownloadManagerImpl));
                            return;
                        }
                        break;
                }
                // Binding happens only once no streaming playback is active, just before the
                // download flow continues.
                instance.bind();
                MediaDownloadManagerImpl.continueAfterPlaybackCheck(mediaDownloadManagerImpl, this.listener);
                break;
            }
            default: {
                int i = stateCounter + 21;
                stateIndex = i % 128;
                if (i % 2 == 0) {
                }
                CoreManager.aLog().w(decodeString((byte) (decodeOffset & 125), (byte) (-encodedBytes[96]), (short) 50).intern());
                // Callers receive a null result rather than an exception when the library is not
                // Associated.
                this.listener.onComplete(null, null);
                break;
            }
        }
    }

    /**
     * Builds a string of 63 - lengthKey bytes, so a lengthKey of 60 gives three bytes. indexKey
     * sets the table start through base = 102 - indexKey, and valueKey + 67 is the first output
     * byte.
     */
    private static String decodeString(int lengthKey, int valueKey, short indexKey) {
        byte[] data = encodedBytes;
        int length = 63 - lengthKey;
        int base = 102 - indexKey;
        int value = valueKey + 67;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        int readIndex = 0;
        int mode;
        // encodedBytes is a non-null static array, so decoding begins in mode 1, which writes the
        // seed value before reading from the table.
        if (data == null) {
            pos = 0;
            readIndex = base;
            mode = 0;
        } else {
            pos = 0;
            mode = 1;
        }
        decode:
        while (true) {
            if (mode == 0) {
                // Each later byte is the negated previous value plus the current base, minus one;
                // base holds the prior output byte.
                value = -value + base - 1;
                int counter = stateCounter + 111;
                stateIndex = counter % 128;
                int branch = 0;
                int pending;
                // The parity of the shared counter selects the path: an even value writes directly
                // in case 1, and an odd value first resets base to readIndex and reroutes through
                // mode 1.
                if (counter % 2 == 0) {
                    branch = 1;
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        branch = 0;
                        pending = 0;
                        continue;
                    }
                    switch (branch) {
                        case 0:
                            base = readIndex;
                            mode = 1;
                            continue decode;
                        case 1:
                            readIndex++;
                            out[pos] = (byte) value;
                            if (pos != last) {
                                base = value;
                                break;
                            }
                            break decode;
                        default:
                            pending = 1;
                            continue;
                    }
                    break;
                }
            } else {
                readIndex = base + 1;
                out[pos] = (byte) value;
                if (pos == last) {
                    break;
                }
                base = value;
            }
            value = data[readIndex];
            pos++;
            mode = 0;
        }
        // The String(byte[], int) constructor with high byte 0 maps each byte to one char in the 0
        // to 255 range.
        return new String(out, 0);
    }
}
