// Stand-in for ExoPlayer 1.x CaptionStyleCompat: colours, edge type and typeface of captions.
package com.google.android.exoplayer.i;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Unlike the library class, this stub cannot create a style from system caption settings.
 */
public final class a_2 {
    public static final a_2 a = new a_2(Color.WHITE, Color.BLACK, Color.TRANSPARENT, 0, Color.WHITE, null);

    public final int b;
    public final int c;
    public final int d;
    public final int e;
    public final int f;
    public final Typeface g;

    public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.b = foregroundColor;
        this.c = backgroundColor;
        this.d = windowColor;
        this.e = edgeType;
        this.f = edgeColor;
        this.g = typeface;
    }
}
