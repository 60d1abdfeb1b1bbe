// Stand-in for ExoPlayer 1.x DefaultDashTrackSelector: picks the adaptation sets of one type (video, audio or text).
package com.google.android.exoplayer.c;

import android.content.Context;

import com.google.android.exoplayer.c.a.d_2;

public final class k {
    final int adaptationSetType;
    final boolean filterHdContent;

    private k(int adaptationSetType, boolean filterHdContent) {
        this.adaptationSetType = adaptationSetType;
        this.filterHdContent = filterHdContent;
    }

    public static k a(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new k(0, filterProtectedHdContent);
    }

    public static k a() {
        return new k(1, false);
    }

    public static k b() {
        return new k(2, false);
    }

    /** Hands every adaptation set of this selector's type in the period to the chunk source. */
    public void a(d_2 manifest, int periodIndex, a_2 output) {
        com.google.android.exoplayer.c.a.g period = manifest.a(periodIndex);
        for (com.google.android.exoplayer.c.a.a_2 set : period.c) {
            if (set.b == adaptationSetType) {
                output.addAdaptationSet(set);
            }
        }
    }
}
