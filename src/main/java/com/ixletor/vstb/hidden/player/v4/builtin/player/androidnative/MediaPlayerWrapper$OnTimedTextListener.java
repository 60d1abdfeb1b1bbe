/*
 * Callback contract delivering an Android TimedText sample from a MediaPlayerWrapper.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.media.TimedText;

public interface MediaPlayerWrapper$OnTimedTextListener {
	void onTimedText(MediaPlayerWrapper mp, TimedText text);
}
