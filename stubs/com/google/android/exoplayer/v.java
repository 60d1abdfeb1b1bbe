// Stand-in for ExoPlayer 1.x MediaCodecAudioTrackRenderer: plays nothing; offers the audio tracks and keeps the volume.
package com.google.android.exoplayer;

import android.os.Handler;

public class v extends ba {
    private float volume = 1f;

    /**
     * Ignores the codec selector, listener, audio capabilities and stream type; nothing is
     * decoded, and volume is only stored.
     */
    public v(ay source, aa mediaCodecSelector, com.google.android.exoplayer.d.h drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, p eventListener,
            com.google.android.exoplayer.a.a_2 audioCapabilities, int streamType) {
        super(drmSessionManager, source);
    }

    public v(ay[] sources, aa mediaCodecSelector, com.google.android.exoplayer.d.h drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, p eventListener,
            com.google.android.exoplayer.a.a_2 audioCapabilities, int streamType) {
        super(drmSessionManager, sources);
    }

    @Override
    protected boolean handlesFormat(MediaFormat format) {
        return format.b != null && format.b.startsWith("audio/");
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == 1 && message instanceof Float) {
            volume = (Float) message;
        }
    }
}
