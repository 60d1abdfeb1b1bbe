package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.AdvertisingBaseEvent;

/**
 * AdPlaybackProgressEvent is used to log Ad Playback Progress.
 * Event {@link VstbEventListEnum#AD_PLAYBACK_PROGRESS}
 */
public final class AdPlaybackProgressEvent extends AdvertisingBaseEvent {

    /**
     * Progress ticker duration
     */
    public static final int PROGRESS_TICKER_DURATION = 15;

    /**
     * Starts at 0, which validateRequiredData treats as no progress recorded.
     */
    private int playbackDuration = 0;

    public AdPlaybackProgressEvent() {
        super(VstbEventListEnum.AD_PLAYBACK_PROGRESS.getEventId(), VstbEventListEnum.AD_PLAYBACK_PROGRESS.getEventName());
    }

    /**
     * Get Ad Progress Duration
     *
     * @return ad progress duration
     */
    public final int getAdProgressDuration() {
        return playbackDuration;
    }

    /**
     * Set Ad Progress Duration
     *
     * @param adProgressDuration ad progress duration
     */
    public final void setAdProgressDuration(int adProgressDuration) {
        this.playbackDuration = adProgressDuration;
    }

    /**
     * Check if all the required data is available or not.
     *
     * @return true if advertising data and a non-zero progress duration are present
     */
    @Override
    public final boolean validateRequiredData() {
        // An event whose duration was never set fails here. Only zero is rejected, so negative
        // durations still pass.
        return super.validateRequiredData()
                && super.getAdvertising() != null
                && playbackDuration != 0;
    }
}
