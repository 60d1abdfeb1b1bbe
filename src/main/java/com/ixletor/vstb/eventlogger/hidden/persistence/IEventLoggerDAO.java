/*
 * Declares storage for event JSON text: writes, reads by limit or by RecordState range, state
 * updates by id, purges, cleanups, counts and change observers.
 */
package com.ixletor.vstb.eventlogger.hidden.persistence;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Storage of logged events until the dispatcher has sent them.
 */
public interface IEventLoggerDAO {
    /**
     * Each method returning a boolean here has an Async twin returning void, so callers of the
     * Async form get no success result.
     */
    boolean logEvent(String eventData);

    void logEventAsync(String eventData);

    List<DataRecord> getEvents();

    List<DataRecord> getEvents(int limit);

    List<DataRecord> getAllEvents();

    List<DataRecord> getEvents(RecordState fromState, RecordState toState, int limit);

    /**
     * The state is kept as its RecordState value, which is what the status column holds.
     */
    boolean updateEventState(int id, RecordState state);

    boolean updateEventStates(List<Integer> ids, RecordState state);

    boolean purgeEvents();

    void purgeEventsAsync();

    boolean cleanupFrozenRecords();

    void cleanupFrozenRecordsAsync();

    boolean cleanupOldestRecord();

    void cleanupOldestRecordAsync();

    long countRecords();

    long countRecords(RecordState state);

    void registerDataObserver(DataSetObserver observer);

    void unregisterAllObserver();

    void cleanup();

    void clearDatabase();
}
