package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

final class StopTask extends WeakTask {
    final ExoPlayerPlugin2 impl;

    StopTask(ExoPlayerPlugin2 impl, ExoPlayerPlugin2 val) {
        super(val);
        this.impl = impl;
    }

    @Override
    public void execute(ExoPlayerPlugin2 ref) {
        if (ref == null) {
            CoreManager.aLog().w("ExoPlayerVstbImpl is null");
        } else {
            // Clears any other queued posts of this task so a pending duplicate does not stop
            // again.
            ref.mainHandler.removeCallbacks(this);
            ExoPlayerPlugin2.stopPlayback(ref);
        }
    }
}
