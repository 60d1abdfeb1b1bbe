/*
 * Immutable holder for one playback request. The constructor stores a playback item, start and end
 * times and an auto-play flag, and each PlaybackSpec getter returns its field unchanged.
 */
package com.ixletor.vstb;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

public class PlaybackRequest implements PlaybackSpec {

    private final PlaybackItem playbackItem;
    /**
     * Both times are plain longs whose unit is fixed by callers and by PlaybackSpec users, not
     * here.
     */
    private final long startTime;
    private final long endTime;
    private final boolean autoPlay;


    public PlaybackRequest(
            final PlaybackItem playbackItem,
            final long startTime,
            final long endTime,
            final boolean autoPlay) {

        // No checks are made, so a null item, or an end time before the start time, is kept
        // exactly as given.
        this.playbackItem = playbackItem;
        this.startTime = startTime;
        this.endTime = endTime;
        this.autoPlay = autoPlay;
    }


    /* (non-Javadoc)
     * @see com.ixletor.vstb.PlaybackSpec#getPlaybackItem()
     */
    @Override
    public PlaybackItem getPlaybackItem() {
        return playbackItem;
    }


    /* (non-Javadoc)
     * @see com.ixletor.vstb.PlaybackSpec#getEndTime()
     */
    @Override
    public long getEndTime() {
        return endTime;
    }


    /* (non-Javadoc)
     * @see com.ixletor.vstb.PlaybackSpec#getStartTime()
     */
    @Override
    public long getStartTime() {
        return startTime;
    }


    /* (non-Javadoc)
     * @see com.ixletor.vstb.PlaybackSpec#isAutoPlay()
     */
    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

}
