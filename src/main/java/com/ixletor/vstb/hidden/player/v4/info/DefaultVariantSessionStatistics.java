/*
 * Holds playback statistics for one variant, described by a VariantSessionInformation.
 * updateNetworkInformation changes the bitrate fields, tracking the lowest, highest and latest
 * observed bandwidth. Every counter starts at 0, and each getter returns its field directly.
 */
package com.ixletor.vstb.hidden.player.v4.info;

import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionStatistics;

public class DefaultVariantSessionStatistics implements VariantSessionStatistics
{

    private final VariantSessionInformation variantInformation;
    private Integer minimumObservedBitrate = 0;
    private Integer maximumObservedBitrate = 0;
    private Integer lastObservedBitrate = 0;
    private Integer bufferedDuration = 0;
    private Integer durationWatched = 0;
    private Integer droppedDecodedFrameCount = 0;
    private Integer droppedDisplayableFrameCount = 0;

    public DefaultVariantSessionStatistics(VariantSessionInformation variantInformation)
    {
        this.variantInformation = variantInformation;
    }

    /**
     * A value of 0 means no sample yet, so the first call sets both minimum and maximum to its
     * bandwidth. For example, samples 500, 300 and 800 give minimum 300, maximum 800 and last 800.
     * A sample of 0 sets the minimum to 0, which the next call then treats as unset and replaces.
     */
    public void updateNetworkInformation(NetworkInformation networkInfo)
    {
        if (minimumObservedBitrate == 0 || minimumObservedBitrate > networkInfo.getObservedBandwidth())
        {
            minimumObservedBitrate = networkInfo.getObservedBandwidth();
        }

        if (maximumObservedBitrate == 0 || maximumObservedBitrate < networkInfo.getObservedBandwidth())
        {
            maximumObservedBitrate = networkInfo.getObservedBandwidth();
        }

        // Overwritten on every call, whether or not the sample was a new extreme.
        lastObservedBitrate = networkInfo.getObservedBandwidth();
    }

    public void updateStreamInformation(StreamInformation streamInfo)
    {

    }

    public void updateCurrentTime(Long currentTime)
    {

    }

    public void closeUpdates()
    {

    }

    @Override
    public VariantSessionInformation getVariantInformation()
    {
        return variantInformation;
    }

    @Override
    public Integer getMinimumObservedBitrate()
    {
        return minimumObservedBitrate;
    }

    @Override
    public Integer getMaximumObservedBitrate()
    {
        return maximumObservedBitrate;
    }

    @Override
    public Integer getLastObservedBitrate()
    {
        return lastObservedBitrate;
    }

    @Override
    public Integer getBufferedDuration()
    {
        return bufferedDuration;
    }

    @Override
    public Integer getDurationWatched()
    {
        return durationWatched;
    }

    @Override
    public Integer getDroppedDecodedFrameCount()
    {
        return droppedDecodedFrameCount;
    }

    @Override
    public Integer getDroppedDisplayableFrameCount()
    {
        return droppedDisplayableFrameCount;
    }
}
