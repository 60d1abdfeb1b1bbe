/*
 * Read-only accessors pair one played variant's VariantSessionInformation with its bitrate,
 * buffer, watch-time and dropped-frame figures. Boxed Integer returns let implementations report
 * absent values as null.
 */
package com.ixletor.vstb.exposed.player.v4.info.playback;

/**
 * Statistics gathered while one variant was played.
 */
public interface VariantSessionStatistics
{
    /**
     * Ties these figures to the variant's description, such as its bandwidth, URI and playback
     * start.
     */
    VariantSessionInformation getVariantInformation();

    Integer getMinimumObservedBitrate();

    Integer getMaximumObservedBitrate();

    Integer getLastObservedBitrate();

    Integer getBufferedDuration();

    Integer getDurationWatched();

    Integer getDroppedDecodedFrameCount();

    Integer getDroppedDisplayableFrameCount();
}
