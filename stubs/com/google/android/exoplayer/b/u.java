// Stand-in for ExoPlayer 1.x FormatEvaluator.AdaptiveEvaluator: holds the bandwidth meter adaptive selection reads.
package com.google.android.exoplayer.b;

public final class u {
    final com.google.android.exoplayer.j.m bandwidthMeter;

    public u(com.google.android.exoplayer.j.m bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }
}
