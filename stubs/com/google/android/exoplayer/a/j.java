// Stand-in for ExoPlayer 1.x AudioTrack.WriteException.
package com.google.android.exoplayer.a;

public final class j extends Exception {
    public j(String message) {
        super(message);
    }
}
