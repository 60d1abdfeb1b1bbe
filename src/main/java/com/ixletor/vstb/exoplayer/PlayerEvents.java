package com.ixletor.vstb.exoplayer;

/**
 * Listener types the plugin holds for metadata and caption events.
 */
public final class PlayerEvents {

    private PlayerEvents() {
    }

    public interface Callback2 {
    }

    public interface Listener {
    }
}
