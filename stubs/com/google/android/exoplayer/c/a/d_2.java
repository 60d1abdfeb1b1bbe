// Stand-in for ExoPlayer 1.x MediaPresentationDescription: duration, dynamic flag, UTC timing and periods of an MPD.
package com.google.android.exoplayer.c.a;

import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    public final long c;
    public final boolean d;
    public final t g;
    final List<g> periods = new ArrayList<>();

    d_2(long durationMs, boolean dynamic, t utcTiming) {
        this.c = durationMs;
        this.d = dynamic;
        this.g = utcTiming;
    }

    public int b() {
        return periods.size();
    }

    public g a(int index) {
        return periods.get(index);
    }

    @Override
    public String toString() {
        return "MPD(duration=" + c + "ms, dynamic=" + d + ", periods=" + periods.size() + ")";
    }
}
