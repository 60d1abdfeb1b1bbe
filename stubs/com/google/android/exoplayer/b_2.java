// Stand-in for an ExoPlayer 1.x playback exception (its class name is matched by the plugin's error handling).
package com.google.android.exoplayer;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
