// Stand-in for ExoPlayer 1.x SmoothStreamingChunkSource: the selected streams of a SmoothStreaming manifest.
package com.google.android.exoplayer.h;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.b.ChunkMedia;

import java.io.IOException;
import java.util.List;

public final class b_2 implements ChunkMedia {
    private final com.google.android.exoplayer.k.k<d_2> manifestFetcher;
    private final a_2 trackSelector;
    private volatile com.google.android.exoplayer.d.a_2 drmInitData;

    public b_2(com.google.android.exoplayer.k.k<d_2> manifestFetcher, a_2 trackSelector, com.google.android.exoplayer.j.ae dataSource,
            com.google.android.exoplayer.b.u adaptiveFormatEvaluator, long liveEdgeLatencyMs) {
        this.manifestFetcher = manifestFetcher;
        this.trackSelector = trackSelector;
    }

    @Override
    public long loadMedia(List<MediaFormat> formatsOut) throws IOException {
        d_2 manifest = manifestFetcher.b();
        formatsOut.addAll(trackSelector.type == 0 ? manifest.videoTracks : trackSelector.type == 1 ? manifest.audioTracks
                : manifest.textTracks);
        if (manifest.e != null && drmInitData == null) {
            com.google.android.exoplayer.d.a_2 initData = new com.google.android.exoplayer.d.a_2();
            // The raw protection header bytes are stored as they are. ExoPlayer's chunk source
            // first wraps them in a PSSH atom.
            initData.a(manifest.e.a, new com.google.android.exoplayer.d.c_2("video/mp4", manifest.e.b));
            drmInitData = initData;
        }
        return manifest.b;
    }

    @Override
    public com.google.android.exoplayer.d.a_2 getMediaDrmInitData() {
        return drmInitData;
    }
}
