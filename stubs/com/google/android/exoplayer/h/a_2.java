// Stand-in for ExoPlayer 1.x DefaultSmoothStreamingTrackSelector: selects video (0), audio (1) or text (2) streams.
package com.google.android.exoplayer.h;

import android.content.Context;

public final class a_2 {
    final int type;

    private a_2(int type) {
        this.type = type;
    }

    public static a_2 a(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new a_2(0);
    }

    public static a_2 a() {
        return new a_2(1);
    }

    public static a_2 b() {
        return new a_2(2);
    }
}
