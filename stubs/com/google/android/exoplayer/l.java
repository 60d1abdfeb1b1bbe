// Stand-in for ExoPlayer 1.x ExoPlaybackException: the error a player reports to its listeners.
package com.google.android.exoplayer;

public class l extends Exception {
    public l(String message) {
        super(message);
    }

    public l(Throwable cause) {
        super(cause);
    }
}
