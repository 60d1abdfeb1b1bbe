// Stand-in for ExoPlayer 1.x HlsPlaylist; as a media playlist it holds the segment durations it lists.
package com.google.android.exoplayer.f;

import java.util.ArrayList;
import java.util.List;

public class o {
    public final String a;
    final List<Double> segmentDurationsSec = new ArrayList<>();
    boolean live = true;

    o(String baseUri) {
        this.a = baseUri;
    }

    /** Sum of the segment durations in microseconds, or -1 for a live (unended) playlist. */
    long durationUs() {
        if (live) {
            return -1;
        }
        double total = 0;
        for (Double duration : segmentDurationsSec) {
            total += duration;
        }
        return (long) (total * 1000000);
    }
}
