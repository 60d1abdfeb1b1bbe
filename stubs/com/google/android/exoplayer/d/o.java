// Stand-in for ExoPlayer 1.x UnsupportedDrmException: the device cannot open the DRM scheme.
package com.google.android.exoplayer.d;

public class o extends Exception {
    public final int a;

    public o(int reason) {
        this.a = reason;
    }

    public o(int reason, Exception cause) {
        super(cause);
        this.a = reason;
    }
}
