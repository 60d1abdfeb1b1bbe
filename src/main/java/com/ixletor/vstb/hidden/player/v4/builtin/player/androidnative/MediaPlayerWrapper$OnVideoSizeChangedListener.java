package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

/**
 * Callback contract reporting a new video width and height for a MediaPlayerWrapper.
 */
public interface MediaPlayerWrapper$OnVideoSizeChangedListener {
	void onVideoSizeChanged(MediaPlayerWrapper mp, int width, int height);
}
