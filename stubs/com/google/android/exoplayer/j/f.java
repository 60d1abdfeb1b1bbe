// Stand-in for ExoPlayer 1.x BandwidthMeter.EventListener.
package com.google.android.exoplayer.j;

public interface f {
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
}
