// Stand-in for ExoPlayer 1.x DASH Period: its start and adaptation sets.
package com.google.android.exoplayer.c.a;

import java.util.ArrayList;
import java.util.List;

public final class g {
    public final String a;
    public final long b;
    public final List<a_2> c = new ArrayList<>();

    g(String id, long startMs) {
        this.a = id;
        this.b = startMs;
    }
}
