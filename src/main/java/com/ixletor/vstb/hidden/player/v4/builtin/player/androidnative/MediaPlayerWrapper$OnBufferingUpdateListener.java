/*
 * Callback contract receiving a MediaPlayerWrapper and its buffering progress percent.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$OnBufferingUpdateListener {
	void onBufferingUpdate(MediaPlayerWrapper mp, int percent);
}
