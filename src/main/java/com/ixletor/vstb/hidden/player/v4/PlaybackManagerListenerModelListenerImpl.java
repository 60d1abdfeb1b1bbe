/*
 * Adapts a PlaybackManager to the Postable interface by handing every posted Runnable to the
 * manager's serialThreadPool and returning whatever that pool's post returns.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.Postable;

class PlaybackManagerListenerModelListenerImpl
        implements Postable {
    final PlaybackManager manager;

    PlaybackManagerListenerModelListenerImpl(PlaybackManager playbackManager) {
        this.manager = playbackManager;
    }

    @Override
    public boolean post(Runnable runnable) {
        return this.manager.serialThreadPool.post(runnable);
    }
}
