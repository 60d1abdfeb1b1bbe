// Stand-in for ExoPlayer 1.x DashChunkSource.EventListener.
package com.google.android.exoplayer.c;

public interface c_2 {
    void onAvailableRangeChanged(int sourceId, com.google.android.exoplayer.bf availableRange);
}
