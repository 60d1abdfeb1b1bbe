package com.ixletor.vstb.exposed.player.v4.info.playback;

class PlaybackMinorError$1 {
}
