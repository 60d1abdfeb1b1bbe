/*
 * Main-handler task that removes any further queued posts of itself and then stops playback
 * through ExoPlayerPlayer.stopPlayback.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class StopTask extends WeakTask {
    final ExoPlayerPlayer impl;

    StopTask(ExoPlayerPlayer impl, ExoPlayerPlayer val) {
        super(val);
        this.impl = impl;
    }

    @Override
    public void execute(ExoPlayerPlayer ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            // Removing every pending copy of this runnable first means a burst of posts stops
            // playback only once.
            ref.mainHandler.removeCallbacks(this);
            ExoPlayerPlayer.stopPlayback(ref);
        }
    }
}
