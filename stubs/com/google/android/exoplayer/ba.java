// Stand-in for ExoPlayer 1.x SampleSourceTrackRenderer: prepares its sample sources and offers the tracks of its kind.
package com.google.android.exoplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ba extends bi {
    private final ay[] sources;
    private final com.google.android.exoplayer.d.h drmSessionManager;
    private final List<MediaFormat> trackFormats = new ArrayList<>();
    private long durationUs = -1;

    protected ba(com.google.android.exoplayer.d.h drmSessionManager, ay... sources) {
        this.sources = sources;
        this.drmSessionManager = drmSessionManager;
    }

    /** Whether a format belongs to this renderer. */
    protected abstract boolean handlesFormat(MediaFormat format);

    @Override
    public final void prepareRenderer() throws l {
        long duration = -1;
        List<MediaFormat> found = new ArrayList<>();
        for (ay source : sources) {
            try {
                source.prepareMedia();
            } catch (IOException e) {
                throw new l(e);
            }
            duration = Math.max(duration, source.getDurationUs());
            for (MediaFormat format : source.getFormats()) {
                if (handlesFormat(format)) {
                    found.add(format);
                }
            }
            // Unlike ExoPlayer 1.x, where the MediaCodec renderer opens the DRM session when it
            // sets up its codec, this stub opens the session while preparing and fails preparation
            // if keys cannot be loaded.
            if (drmSessionManager != null && source.getDrmInitData() != null
                    && drmSessionManager.c() != 4 && !drmSessionManager.a(source.getDrmInitData())) {
                throw new l(drmSessionManager.d());
            }
        }
        synchronized (this) {
            durationUs = duration;
            trackFormats.clear();
            trackFormats.addAll(found);
        }
    }

    @Override
    public final synchronized long getDurationUs() {
        return durationUs;
    }

    @Override
    public final synchronized List<MediaFormat> getTrackFormats() {
        return new ArrayList<>(trackFormats);
    }
}
