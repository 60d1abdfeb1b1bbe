/*
 * Implements the event logger plugin as a process-wide singleton. It serializes events to JSON
 * with Gson, stores them through a DAO, and hands sending to a network dispatcher built on that
 * same DAO. init() must run first: it creates the Gson instance, the DAO and the dispatcher, and
 * starts an asynchronous cleanup of frozen records. Before init(), logEvent and logEventAsync
 * throw IllegalStateException, while the start, stop, dispatch and clear methods do nothing.
 */
package com.ixletor.vstb.eventlogger.hidden;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixletor.vstb.eventlogger.exposed.BaseEvent;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.hidden.consumer.EventNetworkDispatcherImpl;
import com.ixletor.vstb.eventlogger.hidden.consumer.IEventDispatcher;
import com.ixletor.vstb.eventlogger.hidden.persistence.EventSqliteStorageDAO;
import com.ixletor.vstb.eventlogger.hidden.persistence.IEventLoggerDAO;

public final class EventLoggerPluginImpl implements EventLoggerManager.IEventLoggerPlugin {

    /**
     * Created lazily on the first getInstance() call.
     */
    private static EventLoggerPluginImpl sLoggerInstance = null;
    /**
     * Static, so it is shared at class level; each init() call replaces it.
     */
    private static Gson jsonProcessor = null;

    private IEventDispatcher mEventDispatcher;
    private IEventLoggerDAO mEventDao;
    private EventLoggerManager.IEventLoggerPluginResponder mPluginResponder;

    // private constructor for singleton pattern
    private EventLoggerPluginImpl() {
    }

    // Singleton EventLogger instance
    public static synchronized EventLoggerPluginImpl getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (sLoggerInstance == null) {
            sLoggerInstance = new EventLoggerPluginImpl();
        }
        return sLoggerInstance;
    }

    @Override
    public final void init(Context pContext, EventLoggerManager.IEventLoggerPluginResponder pLoggerPluginResponder) {
        mPluginResponder = pLoggerPluginResponder;
        jsonProcessor = new GsonBuilder().create();

        mEventDao = new EventSqliteStorageDAO(pContext);
        mEventDao.cleanupFrozenRecordsAsync();

        // The dispatcher receives the same DAO that logging writes to, and the same responder
        // given to init().
        mEventDispatcher = new EventNetworkDispatcherImpl(mEventDao, mPluginResponder);
    }

    @Override
    public final void releaseResources() {
        mEventDao.cleanup();
    }

    @Override
    public final void startEventReporting() {
        if (mEventDispatcher != null) {
            mEventDispatcher.startDispatchingProcess();
        }
    }

    @Override
    public final void stopEventReporting() {
        if (mEventDispatcher != null) {
            mEventDispatcher.stopDispatchingProcess();
        }
    }

    @Override
    public final void dispatch() {
        if (mEventDispatcher != null) {
            mEventDispatcher.dispatch(true);
        }
    }

    private void checkIfPluginWasInitialized() {
        // Checks both the DAO and the static Gson, so a call made before init() fails with a clear
        // IllegalStateException rather than a NullPointerException.
        if (mEventDao == null || jsonProcessor == null) {
            throw new IllegalStateException("EventLoggerPluginImpl has not been initialized using init()");
        }
    }

    @Override
    public final boolean logEvent(BaseEvent eventToLog) {
        checkIfPluginWasInitialized();

        // Serialize event to a JSON string
        String jsonizedEvent = jsonProcessor.toJson(eventToLog);
        // Validation runs after serialization. If validateRequiredData throws, the JSON is dropped
        // and nothing reaches the DAO.
        eventToLog.validateRequiredData();

        // Returns the DAO's result for this synchronous write.
        return mEventDao.logEvent(jsonizedEvent);
    }

    @Override
    public final void logEventAsync(BaseEvent eventToLog) {
        checkIfPluginWasInitialized();

        // Serialize event to a JSON string
        String jsonizedEvent = jsonProcessor.toJson(eventToLog);
        eventToLog.validateRequiredData();

        // Follows the same steps as logEvent, but hands the JSON to the DAO's asynchronous method,
        // so no result comes back.
        mEventDao.logEventAsync(jsonizedEvent);
    }

    @Override
    public final void clearDatabase() {
        if (mEventDao != null) {
            mEventDao.clearDatabase();
        }
    }
}
