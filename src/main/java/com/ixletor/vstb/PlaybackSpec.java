/*
 * Read-only contract for a playback request: its item, start and end times, and whether playback
 * starts automatically.
 */
package com.ixletor.vstb;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

public interface PlaybackSpec {

    public abstract PlaybackItem getPlaybackItem();

    public abstract long getEndTime();

    public abstract long getStartTime();

    public abstract boolean isAutoPlay();

}
