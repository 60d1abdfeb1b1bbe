// Stand-in for ExoPlayer 1.x TextTrackRenderer: offers the text tracks (WebVTT, TTML, mp4vtt) of its sources.
package com.google.android.exoplayer.i;

import android.os.Looper;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.ba;

public final class j extends ba {
    public j(ay source, i textRenderer, Looper textRendererLooper) {
        super(null, source);
    }

    public j(ay[] sources, i textRenderer, Looper textRendererLooper) {
        super(null, sources);
    }

    @Override
    protected boolean handlesFormat(MediaFormat format) {
        return format.b != null && (format.b.startsWith("text/") || format.b.equals("application/ttml+xml")
                || format.b.equals("application/x-mp4vtt"));
    }
}
