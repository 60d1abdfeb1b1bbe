// Stand-in plumbing for the ExoPlayer 1.x chunk sources (DASH, SmoothStreaming): what a chunk source's manifest holds.
package com.google.android.exoplayer.b;

import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;
import java.util.List;

public interface ChunkMedia {
    /** Loads the manifest if needed; returns the duration in microseconds, or -1. */
    long loadMedia(List<MediaFormat> formatsOut) throws IOException;

    com.google.android.exoplayer.d.a_2 getMediaDrmInitData();
}
