// Stand-in for ExoPlayer 1.x MediaCodecTrackRenderer.DecoderInitializationException.
package com.google.android.exoplayer;

public class ag extends Exception {
    public ag(String message, Throwable cause) {
        super(message, cause);
    }
}
