/*
 * Main-handler task that removes any further queued posts of itself and then restarts playback on
 * the player.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class RetryTask extends WeakTask {
    final ExoPlayerPlayer impl;

    RetryTask(ExoPlayerPlayer impl, ExoPlayerPlayer val) {
        super(val);
        this.impl = impl;
    }

    @Override
    public void execute(ExoPlayerPlayer ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            // Removing every pending copy of this runnable first means several posted retries
            // result in one restart.
            ref.mainHandler.removeCallbacks(this);
            ref.restartPlayback();
        }
    }
}
