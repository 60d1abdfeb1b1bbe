package com.ixletor.vstb.exposed.player.v4.info.playback;

/**
 * Declares no fields or methods.
 */
class PlaybackInformation$1 {
}
