/*
 * Main-handler task that removes any further queued posts of itself and then resets the player
 * through ExoPlayerPlayer.resetPlayer.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class ResetTask extends WeakTask {
    final ExoPlayerPlayer impl;

    ResetTask(ExoPlayerPlayer impl, ExoPlayerPlayer val) {
        super(val);
        this.impl = impl;
    }

    @Override
    public void execute(ExoPlayerPlayer ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            // Removing every pending copy of this runnable first means a burst of posts leads to a
            // single reset.
            ref.mainHandler.removeCallbacks(this);
            ExoPlayerPlayer.resetPlayer(ref);
        }
    }
}
