/*
 * Abstract base that adds one ad description to the player and playback-state fields of its
 * parent; subclasses only choose the id and name.
 */
package com.ixletor.vstb.eventlogger.hidden.events.base;

import com.ixletor.vstb.eventlogger.hidden.events.model.AdvertisingParam;

/**
 * Base of the events of an ad played within a playback.
 */
public abstract class AdvertisingBaseEvent extends PlaybackBaseEvent {

    /**
     * Null until setAdvertising is called.
     */
    private AdvertisingParam advertising;

    public AdvertisingBaseEvent(int eventId, String eventName) {
        super(eventId, eventName);
    }

    public AdvertisingParam getAdvertising() {
        return advertising;
    }

    public void setAdvertising(AdvertisingParam advertising) {
        this.advertising = advertising;
    }
}
