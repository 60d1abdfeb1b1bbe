package com.ixletor.vstb.eventlogger.hidden.events.property;

/**
 * Identity of an event: id, name and the schema version it is written in.
 */
public interface BaseEventProperties {
    int getEventId();

    String getEventName();

    int getSchemaVersion();
}
