// Stand-in for ExoPlayer 1.x MetadataTrackRenderer.MetadataRenderer: receives parsed metadata.
package com.google.android.exoplayer.g;

public interface c_2<T> {
    void onMetadata(T metadata);
}
