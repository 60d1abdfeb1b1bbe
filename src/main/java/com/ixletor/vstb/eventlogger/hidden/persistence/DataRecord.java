package com.ixletor.vstb.eventlogger.hidden.persistence;

/**
 * One stored event: its row id, its JSON text and its dispatch state.
 */
public class DataRecord {
    private final int id;
    private final String event;
    private final RecordState state;

    public DataRecord(int id, String event, RecordState state) {
        this.id = id;
        this.event = event;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }
}
