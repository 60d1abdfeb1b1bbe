/*
 * Tests the event logger of a library started fresh for each test: logEvent stores an event in the
 * plugin's DAO, dispatch sends stored events to the fixture's collector, and each test waits on
 * the DAO and the collector to see where the event went. Events are found by text alone, and the
 * DAO and the event uid are read through reflection, so renaming mEventDao or eventUID breaks
 * these tests at run time, not at compile time.
 */
package com.ixletor.vstb.eventlogger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerVstbPlugin;
import com.ixletor.vstb.eventlogger.exposed.EventReporterConfiguration;
import com.ixletor.vstb.eventlogger.exposed.client.events.UserLogoutEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.EventErrorParam;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.eventlogger.hidden.EventLoggerPluginImpl;
import com.ixletor.vstb.eventlogger.hidden.persistence.DataRecord;
import com.ixletor.vstb.eventlogger.hidden.persistence.IEventLoggerDAO;
import com.ixletor.vstb.openvideoservice.OpenVideoLibraryFixture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerDispatchTest {

    private OpenVideoLibraryFixture fixture;

    @Before
    public void startLibrary() throws Exception {
        fixture = OpenVideoLibraryFixture.start();
    }

    @After
    public void stopLibrary() throws Exception {
        fixture.stop();
    }

    private static IEventLoggerDAO dao() {
        // Read on every call rather than cached, so it returns the DAO of the plugin instance
        // belonging to the library the current test started.
        return ReflectionHelpers.getField(EventLoggerPluginImpl.getInstance(), "mEventDao");
    }

    private static boolean stored(List<DataRecord> records, String eventUid) {
        for (DataRecord record : records) {
            // A substring test: any record whose event text contains the given string counts, and
            // an empty list gives false.
            if (record.getEvent().contains(eventUid)) {
                return true;
            }
        }
        return false;
    }

    private static String uid(UserLogoutEvent event) {
        // The uid is private to the event; reading it lets the test find this same event in the
        // DAO's text and in the collector's JSON.
        return (String) ReflectionHelpers.getField(event, "eventUID");
    }

    @Test
    public void eventIsStoredPendingThenSentProcessedAndPurged() throws Exception {
        UserLogoutEvent event = new UserLogoutEvent();
        final String eventUid = uid(event);

        assertTrue(EventLoggerManager.getInstance().logEvent(event));
        assertTrue(stored(dao().getEvents(), eventUid));

        EventLoggerManager.getInstance().dispatch();
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on getAllEvents, not getEvents, means the wait ends only when the record
                // has left the store, not merely the pending list.
                return !stored(dao().getAllEvents(), eventUid);
            }
        });

        boolean collected = false;
        for (JSONObject sent : fixture.collector.getEvents()) {
            // Every sent event is checked, and |= keeps the result true once any one of them
            // carries the uid.
            collected |= eventUid.equals(sent.optString("eventUID"));
        }
        assertTrue(collected);
    }

    @Test
    public void refusedBatchPutsTheEventBackToPending() throws Exception {
        // Replaces the authentication key with one the collector should refuse, so the dispatched
        // batch fails.
        EventLoggerVstbPlugin.getRegisteredPlugin().getConfiguration().setRuntimeParameter(
                EventReporterConfiguration.RuntimeKey.EVENT_REPORTING_AUTHENTICATION_KEY, "not-the-token");
        UserLogoutEvent event = new UserLogoutEvent();
        final String eventUid = uid(event);
        assertTrue(EventLoggerManager.getInstance().logEvent(event));
        // Taken before dispatch, so the wait below can tell that a new batch reached the
        // collector.
        final int batches = fixture.collector.getBatchCount();

        EventLoggerManager.getInstance().dispatch();
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the batch count shows the send happened, and finding
                // the event in getEvents again shows the refusal put it back to pending.
                return fixture.collector.getBatchCount() > batches && stored(dao().getEvents(), eventUid);
            }
        });

        // The refused batch must leave no trace of the event among what the collector kept.
        assertFalse(fixture.collector.getEvents().toString().contains(eventUid));
    }

    /**
     * A plugin load failure as PluginManager's loader reports it (the context holds each plugin's error and
     * exception), and a playback error with no context (its context is Collections.emptyMap()): both are sent.
     */
    @Test
    public void errorEventsWithAnExceptionOrNoContextAreSent() throws Exception {
        VSTBErrorInfo loadError = new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE)
                .setErrorDescription("Plugin exoplayer failed to load due to exception")
                .setException(new IOException("plugin class missing")).build();
        // The outer error carries the per-plugin error under pluginInterfaces, so the IOException
        // sits two levels down inside the context map; its message must still reach the stored
        // text.
        VSTBErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE)
                .setErrorDescription("Plugins Failed to Load")
                .setContextData("pluginInterfaces", Collections.singletonMap("exoplayer", loadError)).build();
        EventLoggerManager.getInstance().getClientEventReporter()
                .logErrorEvent(new EventErrorParam.Builder(error).build(), null, null);
        EventLoggerManager.getInstance().getClientEventReporter().logErrorEvent(new EventErrorParam.Builder(
                new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription("stream ended early").build()).build(), null, null);
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both messages must be in the store before dispatch, so the single dispatch below
                // covers both events.
                return stored(dao().getEvents(), "plugin class missing") && stored(dao().getEvents(), "stream ended early");
            }
        });

        EventLoggerManager.getInstance().dispatch();
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole list is searched as one string, so each message may appear in any sent
                // event.
                String sent = fixture.collector.getEvents().toString();
                return sent.contains("plugin class missing") && sent.contains("stream ended early");
            }
        });
    }
}
