package com.ixletor.vstb.exoplayer;

/**
 * Marks the listener that takes every ExoPlayer event of a plugin instance.
 */
interface ExoPlayerEventListener {
}
