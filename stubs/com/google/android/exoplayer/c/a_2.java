// Stand-in for ExoPlayer 1.x DashChunkSource: the tracks of one type found in an MPD (from a manifest fetcher or a
// loaded manifest), their duration and DRM init data.
package com.google.android.exoplayer.c;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.b.ChunkMedia;
import com.google.android.exoplayer.c.a.d_2;
import com.google.android.exoplayer.d.c_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a_2 implements ChunkMedia {
    private final com.google.android.exoplayer.k.k<d_2> manifestFetcher;
    private final k trackSelector;
    private d_2 manifest;
    private final List<com.google.android.exoplayer.c.a.a_2> adaptationSets = new ArrayList<>();
    private final List<MediaFormat> tracks = new ArrayList<>();
    private com.google.android.exoplayer.d.a_2 drmInitData;
    private int enabledTrack = -1;

    public a_2(com.google.android.exoplayer.k.k<d_2> manifestFetcher, k trackSelector, com.google.android.exoplayer.j.ae dataSource,
            com.google.android.exoplayer.b.u adaptiveFormatEvaluator, long liveEdgeLatencyMs, long elapsedRealtimeOffsetMs,
            Handler eventHandler, com.google.android.exoplayer.c.c_2 eventListener, int eventSourceId) {
        // This stub ignores the data source, format evaluator, live edge latency, clock offset and
        // event listener, so no chunks load and no available-range events are sent, unlike
        // ExoPlayer.
        this.manifestFetcher = manifestFetcher;
        this.trackSelector = trackSelector;
    }

    public a_2(d_2 manifest, k trackSelector, com.google.android.exoplayer.j.ae dataSource,
            com.google.android.exoplayer.b.u adaptiveFormatEvaluator) {
        this.manifestFetcher = null;
        this.trackSelector = trackSelector;
        this.manifest = manifest;
    }

    synchronized void addAdaptationSet(com.google.android.exoplayer.c.a.a_2 set) {
        adaptationSets.add(set);
        tracks.addAll(set.c);
        for (Map.Entry<UUID, c_2> entry : set.d.entrySet()) {
            if (drmInitData == null) {
                drmInitData = new com.google.android.exoplayer.d.a_2();
            }
            drmInitData.a(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public long loadMedia(List<MediaFormat> formatsOut) throws IOException {
        d_2 loaded;
        synchronized (this) {
            loaded = manifest;
        }
        if (loaded == null) {
            loaded = manifestFetcher.b();
            synchronized (this) {
                manifest = loaded;
                if (adaptationSets.isEmpty()) {
                    for (int i = 0; i < loaded.b(); i++) {
                        trackSelector.a(loaded, i, this);
                    }
                }
            }
        }
        synchronized (this) {
            formatsOut.addAll(tracks);
        }
        return loaded.c < 0 ? -1 : loaded.c * 1000;
    }

    @Override
    public synchronized com.google.android.exoplayer.d.a_2 getMediaDrmInitData() {
        return drmInitData;
    }

    public synchronized int c() {
        return tracks.size();
    }

    public synchronized void b(int track) {
        enabledTrack = track;
    }

    /** The period holding the given time (the first period here). */
    public synchronized e_2 b(long positionUs) {
        if (manifest == null || manifest.b() == 0) {
            return null;
        }
        return new e_2(manifest.a(0), drmInitData);
    }
}
