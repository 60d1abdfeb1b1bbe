// Stand-in for ExoPlayer 1.x DefaultHlsTrackSelector: selects the variants (0), audio (1) or subtitle (2) renditions.
package com.google.android.exoplayer.f;

import android.content.Context;

public final class b_2 {
    final int type;

    private b_2(int type) {
        this.type = type;
    }

    public static b_2 a(Context context) {
        return new b_2(0);
    }

    public static b_2 a() {
        return new b_2(1);
    }

    public static b_2 b() {
        return new b_2(2);
    }
}
