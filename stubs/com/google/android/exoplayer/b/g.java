// Stand-in for ExoPlayer 1.x ChunkSampleSource: loads its chunk source's manifest, reports the load and first format.
package com.google.android.exoplayer.b;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.StandInSource;
import com.google.android.exoplayer.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class g extends StandInSource {
    private final ChunkMedia chunkSource;
    private final Handler eventHandler;
    private final n eventListener;
    private final int eventSourceId;
    private boolean enabled;

    public g(ChunkMedia chunkSource, g_2 loadControl, int bufferSizeContribution, Handler eventHandler, n eventListener,
            int eventSourceId) {
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override
    protected void load() throws IOException {
        final long startMs = android.os.SystemClock.elapsedRealtime();
        List<MediaFormat> found = new ArrayList<>();
        try {
            durationUs = chunkSource.loadMedia(found);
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
        drmInitData = chunkSource.getMediaDrmInitData();
        if (!found.isEmpty()) {
            MediaFormat first = found.get(0);
            // Reports only the first format, with zero bytes and no onLoadStarted, in place of the
            // library's per-chunk load events.
            final r format = new r(first.a, first.b, first.c, -1, -1);
            final long elapsed = android.os.SystemClock.elapsedRealtime() - startMs;
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadCompleted(eventSourceId, 0, 1, 0, format, 0, 0, startMs + elapsed, elapsed);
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

    public g c_() {
        return this;
    }

    /** Prepares at the position; true once the source is loaded (a failed load is reported to the listener). */
    public boolean a(long positionUs) {
        try {
            prepareMedia();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void a(int track, long positionUs) {
        enabled = true;
    }

    public boolean b(int track, long positionUs) {
        return enabled;
    }

    public void c(int track) {
        enabled = false;
    }

    public void e() {
        enabled = false;
    }
}
