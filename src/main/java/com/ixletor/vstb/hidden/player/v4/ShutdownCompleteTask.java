/*
 * Holds a PlaybackManager and, when run, throws a VstbException without using it.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.VstbException;

class ShutdownCompleteTask
        implements Runnable {
    final PlaybackManager manager;

    ShutdownCompleteTask(PlaybackManager playbackManager) {
        this.manager = playbackManager;
    }

    @Override
    public void run() {
        throw new VstbException();
    }
}
