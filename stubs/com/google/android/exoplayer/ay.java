// Stand-in for ExoPlayer 1.x SampleSource: here a source only loads what its media holds (duration, tracks, DRM data).
package com.google.android.exoplayer;

import java.io.IOException;
import java.util.List;

public interface ay {
    /** Loads the media description once; later calls return at once. */
    void prepareMedia() throws IOException;

    /** Duration in microseconds, or -1 when unknown. */
    long getDurationUs();

    List<MediaFormat> getFormats();

    com.google.android.exoplayer.d.a_2 getDrmInitData();
}
