/*
 * Callback contract invoked with the MediaPlayerWrapper once a seek has finished.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$OnSeekCompleteListener {
	void onSeekComplete(MediaPlayerWrapper mp);
}
