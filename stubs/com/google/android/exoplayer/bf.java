// Stand-in for ExoPlayer 1.x TimeRange: a range of media time, in microseconds.
package com.google.android.exoplayer;

public interface bf {
    long[] a(long[] out);
}
