// Stand-in for ExoPlayer 1.x DashChunkSource.PeriodHolder: one loaded period and its DRM init data.
package com.google.android.exoplayer.c;

import com.google.android.exoplayer.d.a_2;

public final class e_2 {
    private final com.google.android.exoplayer.c.a.g period;
    private final a_2 drmInitData;

    e_2(com.google.android.exoplayer.c.a.g period, a_2 drmInitData) {
        this.period = period;
        this.drmInitData = drmInitData;
    }

    public a_2 e() {
        return drmInitData;
    }
}
