// Stand-in for ExoPlayer 1.x AudioTrack.InitializationException.
package com.google.android.exoplayer.a;

public final class h extends Exception {
    public h(String message) {
        super(message);
    }
}
