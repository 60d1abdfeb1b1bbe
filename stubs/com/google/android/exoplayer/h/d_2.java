// Stand-in for ExoPlayer 1.x SmoothStreamingManifest: duration, protection element (e) and stream tracks.
package com.google.android.exoplayer.h;

import com.google.android.exoplayer.MediaFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class d_2 {
    public final long b;
    public final Protection e;
    final List<MediaFormat> videoTracks = new ArrayList<>();
    final List<MediaFormat> audioTracks = new ArrayList<>();
    final List<MediaFormat> textTracks = new ArrayList<>();

    d_2(long durationUs, Protection protection) {
        this.b = durationUs;
        this.e = protection;
    }

    /** The manifest's protection element: the DRM system id (a) and its header data (b). */
    public static final class Protection {
        public final UUID a;
        public final byte[] b;

        Protection(UUID systemId, byte[] data) {
            this.a = systemId;
            this.b = data;
        }
    }
}
