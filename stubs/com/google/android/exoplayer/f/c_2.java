// Stand-in for ExoPlayer 1.x HlsChunkSource: from a playlist, the tracks its selector picks and the duration of the
// first variant's media playlist.
package com.google.android.exoplayer.f;

import android.net.Uri;

import com.google.android.exoplayer.MediaFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

public final class c_2 {
    private final com.google.android.exoplayer.j.ae dataSource;
    private final o playlist;
    private final b_2 trackSelector;

    /**
     * Ignores isMaster, bandwidthMeter, timestampAdjusterProvider and adaptiveMode. ExoPlayer's
     * chunk source uses the bandwidth meter and adaptive mode to switch between variants while
     * playing.
     */
    public c_2(boolean isMaster, com.google.android.exoplayer.j.ae dataSource, o playlist, b_2 trackSelector,
            com.google.android.exoplayer.j.m bandwidthMeter, aa timestampAdjusterProvider, int adaptiveMode) {
        this.dataSource = dataSource;
        this.playlist = playlist;
        this.trackSelector = trackSelector;
    }

    /** Adds the selected tracks to formatsOut and returns the duration in microseconds, or -1. */
    long load(List<MediaFormat> formatsOut) throws IOException {
        o media = playlist;
        if (playlist instanceof k) {
            k master = (k) playlist;
            if (trackSelector.type == 0) {
                boolean muxedAudio = master.audios.isEmpty();
                for (int i = 0; i < master.b.size(); i++) {
                    k.Variant variant = master.b.get(i);
                    formatsOut.add(MediaFormat.a(String.valueOf(i), "video/mp2t", variant.bitrate, -1, null));
                    muxedAudio &= variant.codecs == null || variant.codecs.contains("mp4a");
                }
                if (muxedAudio && !master.b.isEmpty()) {
                    formatsOut.add(MediaFormat.a("audio", "audio/mp4a-latm", -1, -1, null));
                }
            } else if (trackSelector.type == 1) {
                formatsOut.addAll(master.audios);
            } else {
                formatsOut.addAll(master.c);
            }
            if (master.b.isEmpty()) {
                return -1;
            }
            String url = master.b.get(0).url;
            byte[] bytes = com.google.android.exoplayer.j.p.readAll(dataSource, Uri.parse(url));
            media = new p().a(url, new ByteArrayInputStream(bytes));
        } else if (trackSelector.type == 0) {
            formatsOut.add(MediaFormat.a("0", "video/mp2t", -1, -1, null));
            formatsOut.add(MediaFormat.a("audio", "audio/mp4a-latm", -1, -1, null));
        }
        return media.durationUs();
    }

    k.Variant firstVariant() {
        return playlist instanceof k && !((k) playlist).b.isEmpty() ? ((k) playlist).b.get(0) : null;
    }
}
