package com.ixletor.vstb.exposed.player.v4.info.playback;

import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;

/**
 * Stream statistics a player reports while it plays.
 */
public interface StreamInformation
{
    BufferedRange getBufferedRange();

    Integer getDecodedFrameRate();

    Integer getDisplayedFrameRate();

    Integer getDroppedDecodedFrameCount();

    Integer getDroppedDisplayableFrameCount();
}
