/*
 * Callback contract reporting an error as what and extra codes, returning a boolean.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$OnErrorListener {
	boolean onError(MediaPlayerWrapper mp, int what, int extra);
}
