// Stand-in for ExoPlayer 1.x SubtitleLayout: a view that keeps the cues, text size and caption style it is given.
package com.google.android.exoplayer.i;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class f extends View {
    private List<b_2> cues = Collections.emptyList();
    private a_2 style = a_2.a;
    private float textSizePx;

    public f(Context context) {
        super(context);
    }

    public void setCues(List<b_2> cues) {
        this.cues = cues == null ? Collections.<b_2>emptyList() : new ArrayList<>(cues);
        invalidate();
    }

    public void setStyle(a_2 style) {
        this.style = style;
        invalidate();
    }

    /** Sets the text size in the given TypedValue unit. */
    public void a(int unit, float size) {
        this.textSizePx = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        invalidate();
    }
}
