/*
 * Callback contract reporting player information as what and extra codes, returning a boolean.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$OnInfoListener {
	boolean onInfo(MediaPlayerWrapper mp, int what, int extra);
}
