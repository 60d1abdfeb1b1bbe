package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.VstbException;

class PlaybackManager$10
        implements Runnable {
    final PlaybackManager manager;

    PlaybackManager$10(PlaybackManager playbackManager) {
        this.manager = playbackManager;
    }

    /**
     * Always throws VstbException on whichever thread runs this task.
     */
    @Override
    public void run() {
        throw new VstbException();
    }
}
