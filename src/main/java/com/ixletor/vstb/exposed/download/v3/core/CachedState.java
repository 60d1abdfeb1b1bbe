package com.ixletor.vstb.exposed.download.v3.core;

import java.util.EnumSet;

/**
* Cached states of content
 */
public enum CachedState {
    /**
     * The content is queued for download
     */
    Queued(true),
    /**
     * The content is currently being downloaded
     */
    Downloading(true),
    /**
     * The content download is paused
     */
    Paused(true),
    /**
     * The content has been downloaded successfully
     */
    Downloaded(true),
    /**
     * The content failed to download
     */
    Failed(false),
    /**
     * The content has been deleted from the cache
     */
    Deleted(false),
    /**
     * The content is missing from the cache
     */
    Missing(false);

    /**
     * True for states where the content is present or still being fetched; false for Failed,
     * Deleted and Missing.
     */
    private final boolean exists;

    private CachedState(final boolean exists) {
        this.exists = exists;
    }

    /**
     * Returns true if the content exists in this state (not Failed, Deleted or Missing)
     * @return true if the content exists in this state
     */
    public final boolean doesExist() {
        return this.exists;
    }

    /**
     * Includes Failed, which does not exist, and leaves out Downloaded, which does. A new set is
     * built on each call, so callers may modify it.
     */
    public static EnumSet<CachedState> getEnqueuedStates() {
        return EnumSet.of(CachedState.Queued, CachedState.Downloading, CachedState.Paused, CachedState.Failed);
    }
}
