/*
 * Defines the playback settings update event; its id and name both come from the
 * PLAYBACK_SETTINGS_UPDATE entry, so the two never come from different entries.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_SETTINGS_UPDATE}
 */
public final class PlaybackSettingsUpdateEvent extends PlaybackBaseEvent {

    public PlaybackSettingsUpdateEvent() {
        super(VstbEventListEnum.PLAYBACK_SETTINGS_UPDATE.getEventId(), VstbEventListEnum.PLAYBACK_SETTINGS_UPDATE.getEventName());
    }
}
