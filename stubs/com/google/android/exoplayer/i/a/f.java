// Stand-in for ExoPlayer 1.x Eia608TrackRenderer: offers the EIA-608 closed caption tracks of its source.
package com.google.android.exoplayer.i.a;

import android.os.Looper;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.ba;

public final class f extends ba {
    public f(ay source, com.google.android.exoplayer.i.i textRenderer, Looper looper) {
        super(null, source);
    }

    @Override
    protected boolean handlesFormat(MediaFormat format) {
        return "application/eia-608".equals(format.b);
    }
}
