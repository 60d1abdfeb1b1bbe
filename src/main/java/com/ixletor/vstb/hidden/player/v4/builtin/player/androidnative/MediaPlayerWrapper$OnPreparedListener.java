/*
 * Callback contract invoked with the MediaPlayerWrapper once it has finished preparing.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$OnPreparedListener {
	void onPrepared(MediaPlayerWrapper mp);
}
