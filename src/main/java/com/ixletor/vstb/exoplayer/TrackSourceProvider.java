/*
 * Exposes a track source, typed as MetadataListener, to whoever holds the provider.
 */
package com.ixletor.vstb.exoplayer;

public interface TrackSourceProvider {
    MetadataListener getTrackSource();
}
