/*
 * Callback contract invoked with the MediaPlayerWrapper whose playback has completed.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$OnCompletionListener {
	void onCompletion(MediaPlayerWrapper mp);
}
