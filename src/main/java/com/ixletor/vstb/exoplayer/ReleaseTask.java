/*
 * Main-handler task that removes any further queued posts of itself and then releases the player's
 * surface through ExoPlayerPlayer.releaseSurface.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class ReleaseTask extends WeakTask {
    final ExoPlayerPlayer impl;

    ReleaseTask(ExoPlayerPlayer impl, ExoPlayerPlayer val) {
        super(val);
        this.impl = impl;
    }

    @Override
    public void execute(ExoPlayerPlayer ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            // Removing every pending copy of this runnable first means a burst of posts releases
            // the surface only once.
            ref.mainHandler.removeCallbacks(this);
            ExoPlayerPlayer.releaseSurface(ref);
        }
    }
}
