// Stand-in for ExoPlayer 1.x TrackRenderer: renders nothing; it prepares its sources and reports duration and tracks.
package com.google.android.exoplayer;

import java.util.Collections;
import java.util.List;

public abstract class bi {
    /** Prepares the renderer's media on the player's loader thread. */
    public void prepareRenderer() throws l {
    }

    public long getDurationUs() {
        return -1;
    }

    public List<MediaFormat> getTrackFormats() {
        return Collections.emptyList();
    }

    /** A message sent through the player (surface, volume...). */
    public void handleMessage(int messageType, Object message) throws l {
    }
}
