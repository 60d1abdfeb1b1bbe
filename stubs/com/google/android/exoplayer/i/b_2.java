// Stand-in for ExoPlayer 1.x Cue: one caption text.
package com.google.android.exoplayer.i;

public class b_2 {
    public final CharSequence a;

    public b_2(CharSequence text) {
        this.a = text;
    }
}
