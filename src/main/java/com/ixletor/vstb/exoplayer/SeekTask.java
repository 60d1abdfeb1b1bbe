/*
 * Main-handler task that removes any further queued posts of itself and then seeks the player to a
 * position, passing along a start and end range.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class SeekTask extends WeakTask {
    final ExoPlayerPlayer impl;
    final long endMs;
    final long positionMs;
    final long startMs;

    SeekTask(ExoPlayerPlayer impl, ExoPlayerPlayer ref, long positionMs, long startMs, long endMs) {
        super(ref);
        this.impl = impl;
        this.positionMs = positionMs;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public void execute(ExoPlayerPlayer ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            ref.mainHandler.removeCallbacks(this);
            // The position and range are final fields set at construction, so a queued seek uses
            // the values from when it was created, not any set later.
            ExoPlayerPlayer.seekPlayer(ref, this.positionMs, this.startMs, this.endMs);
        }
    }
}
