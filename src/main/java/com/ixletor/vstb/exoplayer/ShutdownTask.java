/*
 * Shutdown step that marks the player CLOSED, releases its underlying ExoPlayer and logs
 * completion. When given null it only logs a warning.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

final class ShutdownTask extends WeakRunnable {
    final ExoPlayerPlayer impl;

    ShutdownTask(ExoPlayerPlayer impl, ExoPlayerPlayer ref) {
        super(ref);
        this.impl = impl;
    }

    @Override
    public void safeRun(Object r) {

        // The argument arrives as Object and is cast, so anything other than an ExoPlayerPlayer
        // would throw ClassCastException here.
        ExoPlayerPlayer ref = (ExoPlayerPlayer) r;

        if (ref == null) {
            CoreManager.aLog().w("Player Shutdown can not be completed, ref. is null");
        } else {
            ref.setState(PlayerInterface.State.CLOSED);
            ExoPlayerPlayer.releaseExoPlayer(ref);
            CoreManager.aLog().i("Completed Player " + ref + " Shutdown...");
        }
    }
}
