package com.ixletor.vstb.exoplayer;

/**
 * Creates {@link MetadataListener} instances bound to a {@link WeakPlayerAccessor}.
 */
final class PlayerAccessorFactory implements TrackSourceProvider {
    final WeakPlayerAccessor outer;

    /**
     * Constructs a new instance
     *
     * @param _outer The owner of the source.
     */
    PlayerAccessorFactory(WeakPlayerAccessor _outer) {
        outer = _outer;
    }

    /*
     * Interface method implemented
     */

    @Override
    public final MetadataListener getTrackSource() {
        // Builds a new listener on every call, so instances are never shared between callers.
        return new MetadataListener(this);
    }
}
