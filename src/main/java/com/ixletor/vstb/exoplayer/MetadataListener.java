/*
 * Receives metadata callbacks from the player library and looks up the ExoPlayerPlayer through the
 * owning factory's playerRef, logging a warning when no player is returned.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.g.c_2;
import com.ixletor.core.config.exposed.CoreManager;

final class MetadataListener implements c_2 {
    final PlayerAccessorFactory outer;

    MetadataListener(PlayerAccessorFactory outer) {
        this.outer = outer;
    }

    public void onMetadata(Object metadata) {
        ExoPlayerPlayer impl = this.outer.outer.playerRef.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else if (impl.eventListener != null) {
            PlayerEvents.Callback2 metaListener = impl.eventListener;
        }
    }
}
