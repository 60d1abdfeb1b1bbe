/*
 * Main-handler task that removes any further queued posts of itself and then attaches the player's
 * rendering view.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class PrepareTask extends WeakTask {
    final ExoPlayerPlayer impl;

    PrepareTask(ExoPlayerPlayer impl, ExoPlayerPlayer val) {
        super(val);
        this.impl = impl;
    }

    @Override
    public void execute(ExoPlayerPlayer ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            // Handler.removeCallbacks drops every pending copy of this runnable, so repeated posts
            // collapse into one attach.
            ref.mainHandler.removeCallbacks(this);
            ref.attachRenderingView();
        }
    }
}
