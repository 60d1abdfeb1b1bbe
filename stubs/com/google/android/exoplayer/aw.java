// Stand-in for an ExoPlayer 1.x renderer exception (its class name is matched by the plugin's error handling).
package com.google.android.exoplayer;

public class aw extends Exception {
    public aw(String message) {
        super(message);
    }
}
