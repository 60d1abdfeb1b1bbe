// Stand-in for ExoPlayer 1.x HlsSampleSource: loads its chunk source's tracks and duration, reports the first format.
package com.google.android.exoplayer.f;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.StandInSource;
import com.google.android.exoplayer.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class r extends StandInSource {
    private final c_2 chunkSource;
    private final Handler eventHandler;
    private final x eventListener;
    private final int eventSourceId;

    public r(c_2 chunkSource, g_2 loadControl, int bufferSizeContribution, Handler eventHandler, x eventListener,
            int eventSourceId) {
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override
    protected void load() throws IOException {
        List<MediaFormat> found = new ArrayList<>();
        try {
            durationUs = chunkSource.load(found);
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(eventSourceId, e);
                }
            });
            throw e;
        }
        formats.addAll(found);
        if (!found.isEmpty()) {
            MediaFormat first = found.get(0);
            k.Variant variant = chunkSource.firstVariant();
            final com.google.android.exoplayer.b.r format = new com.google.android.exoplayer.b.r(first.a, first.b, first.c,
                    variant != null ? variant.width : -1, variant != null ? variant.height : -1);
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDownstreamFormatChanged(eventSourceId, format, 0, 0);
                }
            });
        }
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
