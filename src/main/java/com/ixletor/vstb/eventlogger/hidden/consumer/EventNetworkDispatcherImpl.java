package com.ixletor.vstb.eventlogger.hidden.consumer;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.network.NetworkPriority;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerVstbPlugin;
import com.ixletor.vstb.eventlogger.exposed.EventReporterConfiguration;
import com.ixletor.vstb.eventlogger.hidden.network.EventNetworkResultListenerImpl;
import com.ixletor.vstb.eventlogger.hidden.network.EventNetworkResultListenerImpl$DispatchResultListener;
import com.ixletor.vstb.eventlogger.hidden.persistence.DataRecord;
import com.ixletor.vstb.eventlogger.hidden.persistence.IEventLoggerDAO;
import com.ixletor.vstb.eventlogger.hidden.persistence.RecordState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * This class processes events from the DB and sends batch requests to the event reporting endpoint.<br/>
 * When the request succeeds, it marks the entries as processed and purges them from the DB.<br/>
 * In case of error, it marks the entries as pending again.
 */
public class EventNetworkDispatcherImpl extends DataSetObserver
        implements IEventDispatcher, EventNetworkResultListenerImpl$DispatchResultListener
{

    /**
     * In seconds. It is also the starting delay between scheduled dispatches.
     */
    public static final int     MAX_DISPATCH_WAIT_TIME          = 300;
    /**
     * Back-off begins once failures exceed this, which is on the sixth failure without a success.
     */
    public static final int     MAX_ERROR_TOLERANCE_COUNT       = 5;
    public static final int     MAX_EVENT_BATCH_SIZE            = 100;
    /**
     * After more than this many back-offs, the next data change stops the dispatcher.
     */
    public static final int     MAX_TIME_EXTENSION_COUNT        = 3;
    private static final String COMPATIBLE_VERSION              = "1.1";
    private static final int    MIN_EVENT_BATCH_SIZE_FACTOR     = 5;            // currently minimum required is 20
    /**
     * 100 / 5 = 20. The batch size is not halved once it is at or below this.
     */
    private static final int    MIN_EVENT_BATCH_SIZE            = Math.round(MAX_EVENT_BATCH_SIZE
                                                                        / MIN_EVENT_BATCH_SIZE_FACTOR);
    /**
     * These are static, so every instance shares and changes the same batch size, back-off and
     * stop flag.
     */
    private static int          sCurrentMaxEventBatchSize       = MAX_EVENT_BATCH_SIZE;
    private static int          sCurrentTimeExtensionCount      = 0;
    private static int          sCurrentDispatchWaitTime        = MAX_DISPATCH_WAIT_TIME;
    // flag to check if the dispatcher has been stopped
    private static volatile boolean sIsDispatcherStopped = true;

    public static final String COMPATIBLE_VERSION_HEADER_KEY = "compatible_version";

    // dispatcher thread and corresponding handler
    private HandlerThread                                mDispatcherThread                    = null;
    private Handler                                      mDispatcherHandler                   = null;
    /**
     * Static and overwritten by each constructor, so all instances use the DAO of the most
     * recently created one.
     */
    private static IEventLoggerDAO                       sEventDAO                            = null;
    // number of failed dispatch requests since the last success or back-off
    private AtomicInteger                                mEventControllerFailResponseCount    = new AtomicInteger();
    /**
     * 0 means no failure since the last success. Otherwise it holds the epoch ms of the last
     * failure.
     */
    private volatile long                                mLastDispatchRequestFailTimestampMs  = 0;
    private final Runnable                               mDispatchRunnable                    = new EventNetworkDispatcherImpl$DispatchRunnable(this);
    private final Runnable                               mCheckMaxBatchSizeRunnable           = new EventNetworkDispatcherImpl$CheckMaxBatchSizeRunnable(
                                                                                                      this);
    private EventLoggerManager.IEventLoggerPluginResponder mEventResponder                    = null;

    public EventNetworkDispatcherImpl(IEventLoggerDAO eventDAO, EventLoggerManager.IEventLoggerPluginResponder eventResponder) {
        sEventDAO = eventDAO;
        mEventResponder = eventResponder;
        // From here on every DB change calls onChanged, even before startDispatchingProcess. Those
        // calls are ignored while the dispatcher is stopped.
        sEventDAO.registerDataObserver(this);

    }

    @Override
    public void onChanged() {
        // onChanged will get invoked whenever there is any change is DB DataSet
        if (!sIsDispatcherStopped) {
            // Wait times double: 300, 600, 1200, 2400, 4800 s. After the fourth back-off the count
            // is 4, and the next change stops dispatching.
            if (sCurrentTimeExtensionCount > MAX_TIME_EXTENSION_COUNT) {
                stopDispatchingProcess();
            } else {
                if (mEventControllerFailResponseCount.intValue() > MAX_ERROR_TOLERANCE_COUNT) {
                    // means event controller is not operating as expected,
                    // so back off by increasing the dispatch wait time
                    increaseDispatchThreshold();
                }

                if (mDispatcherHandler != null) {
                    long currentTimeMS = System.currentTimeMillis();
                    long diff = (currentTimeMS - mLastDispatchRequestFailTimestampMs);
                    // The batch-size check is posted only after the cool-off. With a 300 s wait, a
                    // failure less than 300000 ms ago blocks it.
                    if (mLastDispatchRequestFailTimestampMs > 0
                            && diff > TimeUnit.MILLISECONDS.convert(sCurrentDispatchWaitTime, TimeUnit.SECONDS)) {
                        // means we have passed cool off period
                        mDispatcherHandler.post(mCheckMaxBatchSizeRunnable);
                    } else if (mLastDispatchRequestFailTimestampMs == 0) {
                        // No failure is recorded, so the check runs right away.
                        mDispatcherHandler.post(mCheckMaxBatchSizeRunnable);
                    } else {
                        // Still inside the cool-off, so nothing is posted here.
                        String waitUntil = new Date(mLastDispatchRequestFailTimestampMs).toString();
                        long waitTimeSeconds = sCurrentDispatchWaitTime
                                - TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
                    }
                }
            }
        }
    }

    /**
     * function which checks whether the DB has more events than the current maximum batch size and, if so, dispatches
     * immediately
     * 
     * @param runnableObject
     *            Runnable which is calling this method
     */
    public void checkMaxBatchSizeReached(Runnable runnableObject) {
        synchronized (this) {
            // removing runnable object so it doesn't get re-run
            mDispatcherHandler.removeCallbacks(runnableObject);
        }
        // Only a backlog strictly larger than the current batch size forces an immediate send.
        long totalCount = sEventDAO.countRecords();
        if (totalCount > sCurrentMaxEventBatchSize) {
            dispatch(true);
        } else {
            Object[] infoParams = { totalCount, sCurrentMaxEventBatchSize };
        }
    }

    @Override
    public void dispatch() {
        dispatch(false);
    }

    @Override
    public void dispatch(boolean immediately) {
    	hashCode();
        synchronized (this) {
            // first make sure that process is running
            if (!sIsDispatcherStopped) {
                // The pending delayed dispatch is removed first so it does not also fire.
                if (immediately) {
                    // remove existing callback if any (if any impending callback is there)
                    mDispatcherHandler.removeCallbacks(mDispatchRunnable);
                    // post callback
                    mDispatcherHandler.post(mDispatchRunnable);
                } else {
                    // queue the next dispatch after the current wait time
                    mDispatcherHandler
                            .postDelayed(mDispatchRunnable,
                                    TimeUnit.MILLISECONDS.convert(sCurrentDispatchWaitTime, TimeUnit.SECONDS));
                }
            }
        }
    }

    /**
     * To trigger the dispatch of event.
     * 
     * @param runnableObject
     *            instance of the runnable instance which is triggering dispatch. This will help scheduled new callback
     */
    final void handleDispatchRunnable(Runnable runnableObject) {
        // Runs on the dispatcher thread.
        synchronized (this) {
            // removing runnable object so it doesn't get re-run
            mDispatcherHandler.removeCallbacks(runnableObject);
        }
        // Sends at most one batch, then always schedules the next run. The runnable keeps itself
        // going until stop clears the handler.
        dispatchTask();
        // further scheduling next callback to send events after cool off period
        dispatch(false);
    }

    /**
     * Sends a batch of pending events over the network using the reporting authentication key
     */
    private void dispatchTask() {
        Object[] credentials = { isReportingCredentialsAvailable() };
        // nothing is sent until the reporting credentials are available
        if (isReportingCredentialsAvailable()) {
            // Requests PENDING and INPROGRESS records, capped at the current batch size.
            List<DataRecord> records = sEventDAO.getEvents(RecordState.PENDING, RecordState.INPROGRESS,
                    sCurrentMaxEventBatchSize);
            if (records != null && !records.isEmpty()) {
                List<Integer> ids = new ArrayList<Integer>(records.size());
                List<String> events = new ArrayList<String>(records.size());
                for (DataRecord oRec : records) {
                    ids.add(oRec.getId());
                    events.add(oRec.getEvent());
                }
                int appID;
                try {
                    EventLoggerVstbPlugin loggerPlugin = EventLoggerVstbPlugin.getRegisteredPlugin();
                    appID = loggerPlugin.getAppId();
                } catch (NumberFormatException e) {
                    CoreManager.aLog().w("Unable to parse AppID - can not continue", e);
                    return;
                }
                // Stored events are inserted verbatim as array items, giving {"appID": 7,"events":
                // [{...},{...}]}. Each stored event must therefore already be JSON text.
                final String joinedEvents = StringUtils.join(events, ',');
                final String payload = String.format(Locale.US, "{\"%s\": %d,\"%s\": [%s]}", "appID", appID, "events",
                        joinedEvents);
                // If compression fails nothing is sent, and the records keep their current state.
                byte[] gzipPayload = compressToGzipBytes(payload);
                if (gzipPayload != null) {
                    dispatchEventUsingNetwork(appID, payload, gzipPayload, ids);
                }
            }
        }
    }

    /**
     * Helper method to obtain the Event Reporting server url from the registered plugin's configuration
     * 
     * @return Event Reporting server url
     */
    private String getEventReportServerUrl() {
        String eventServerUrl = null;
        EventReporterConfiguration config;
        EventLoggerVstbPlugin registeredPlugin = EventLoggerVstbPlugin.getRegisteredPlugin();
        if (registeredPlugin != null) {
            config = registeredPlugin.getConfiguration();
            if (config != null) {
                eventServerUrl = config.getRuntimeParameterString(EventReporterConfiguration.RuntimeKey.EVENT_REPORTING_SERVER_URL);
            }
        }
        return eventServerUrl;
    }

    /**
     * Helper method to get the Event Reporting authentication token from the registered plugin's configuration
     * 
     * @return Authentication token used for the event reporting requests
     */
    private String getEventReportRequestAuthToken() {
        String authToken = null;
        EventReporterConfiguration config;
        EventLoggerVstbPlugin registeredPlugin = EventLoggerVstbPlugin.getRegisteredPlugin();
        if (registeredPlugin != null) {
            config = registeredPlugin.getConfiguration();
            if (config != null) {
                authToken = config.getRuntimeParameterString(EventReporterConfiguration.RuntimeKey.EVENT_REPORTING_AUTHENTICATION_KEY);
            }
        }
        return authToken;
    }

    /**
     * Helper method to check the availability of the required credentials to send reporting events
     * 
     * @return <code>true</code> if both the event reporting server url and authentication token are available, false
     *         otherwise
     */
    private boolean isReportingCredentialsAvailable() {
        // A URL equal to the sample placeholder counts as not configured.
        return getEventReportRequestAuthToken() != null && getEventReportServerUrl() != null
                && !getEventReportServerUrl().equals("http://your.reporting.service.url");
    }

    /**
     * Send a gzipped request for the provided batch of events using the network manager
     */
    private void dispatchEventUsingNetwork(int appID, String eventString, byte[] gzipPayload, List<Integer> ids) {
        final NetworkRequest request = new NetworkRequest(getEventReportServerUrl());
        // The listener keeps the batch ids so the success or error callback updates exactly these
        // records.
        EventNetworkResultListenerImpl oBatchListener = new EventNetworkResultListenerImpl(mEventResponder, ids, this);
        request.setResponseListener(oBatchListener);
        request.setPriority(NetworkPriority.LOW.getPriority());

        Map<String, String> headers = request.getRawHeaders();
        headers.put("Content-Type", "application/json");
        headers.put("Content-Encoding", "gzip");
        // This is the length of the compressed body, not of the JSON text.
        headers.put("Content-Length", Integer.toString(gzipPayload.length));
        headers.put(COMPATIBLE_VERSION_HEADER_KEY, COMPATIBLE_VERSION);
        headers.put("auth_token", getEventReportRequestAuthToken());
        headers.put("appID", Integer.toString(appID));
        if (mEventResponder != null) {
            // The responder receives the uncompressed JSON.
            mEventResponder.onWillSendEvents(eventString, null);
        }
        CoreManager.aNetworkManager().post(request, gzipPayload);
    }

    private byte[] compressToGzipBytes(String uncompressedString)
    {
        byte[] compressedBytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(baos);
            gzipOutputStream.write(uncompressedString.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            CoreManager.aLog().w(
                    "Unable to compress payload - encoding used: UTF-8\n:"
                            + Log.getStackTraceString(e));
            return null;
        }
        catch (IOException e)
        {
            CoreManager.aLog().w("Unable to compress payload - IOE:\n" + Log.getStackTraceString(e));
            return null;
        }
        finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                }
                catch (IOException e)
                {
                    CoreManager.aLog().w("Unable to close gzip output stream:\n"
                            + Log.getStackTraceString(e));
                }
            }
        }

        // Read only after close, because closing writes the gzip trailer. Bytes taken before that
        // would be an incomplete stream.
        compressedBytes = baos.toByteArray();
        return compressedBytes;
    }

    /**
     * can be used to check whether the network connection is available to send data.
     * 
     * @return true if the receiver is ready to start. false otherwise if the receiver can't connect to the Internet.
     */
    @Override
    public boolean isReadyToDispatch() {
        Context context = null;
        boolean netConnectionAvailable = true;
        // Reports ready when no plugin or no context is available. It returns false only when
        // there is no active network or it is not connected.
        EventLoggerVstbPlugin registeredPlugin = EventLoggerVstbPlugin.getRegisteredPlugin();
        if (registeredPlugin != null) {
            context = registeredPlugin.getAppContext();
            if (context != null) {
                NetworkInfo netInfo = SystemServiceUtils.getConnectivityManager(context).getActiveNetworkInfo();
                if (netInfo != null) {
                    netConnectionAvailable = netInfo.isConnected();
                } else {
                    netConnectionAvailable = false;
                }
            }
        }
        return netConnectionAvailable;
    }

    /**
     * Reduce the number of events which can be batched in one JSON request.<br/>
     * Default value is {@link #MAX_EVENT_BATCH_SIZE}
     */
    public static synchronized void reduceMaxEventBatchSize() {
        if (sCurrentMaxEventBatchSize > MIN_EVENT_BATCH_SIZE) {
            // Halves with integer division: 100 -> 50 -> 25 -> 12. It stays at 12 because 12 is
            // not above 20.
            sCurrentMaxEventBatchSize = (int) Math.round(Math.ceil(sCurrentMaxEventBatchSize / 2));
        }
    }

    @Override
    public void stopDispatchingProcess() {
    	hashCode();
        if (!sIsDispatcherStopped) {
            // Clears every pending dispatch and batch-size check before the thread quits.
            mDispatcherHandler.removeCallbacksAndMessages(null);

            // remove all observers from DB
            sEventDAO.unregisterAllObserver();
            synchronized (this) {
                // The flag is static, so this stops dispatching for every instance. Both onChanged
                // and dispatch check it.
                sIsDispatcherStopped = true;
                if (mDispatcherThread != null) {
                    mDispatcherThread.quit();
                }
            }
        }
    }

    @Override
    public void startDispatchingProcess() {
    	hashCode();
        if (sIsDispatcherStopped && mDispatcherThread != null) {
            // a previous stop removed all DB observers, so register again
            sEventDAO.registerDataObserver(this);
        }
        sIsDispatcherStopped = false;
        // Each start creates a new thread and handler. The stop flag is cleared first so the
        // initial dispatch() call is not ignored.
        mDispatcherThread = new HandlerThread("eventLoggerDispatcherThread");
        mDispatcherThread.start();
        mDispatcherHandler = new Handler(mDispatcherThread.getLooper());
        // schedule the first dispatch
        dispatch();
    }

    /**
     * Doubles the wait, for example from 300 s to 600 s. It also resets the failure count, so the
     * next back-off needs another run of failures.
     */
    private void increaseDispatchThreshold() {
        // this function increases the dispatch threshold by factor of 2
        sCurrentDispatchWaitTime = sCurrentDispatchWaitTime * 2;
        // need to reset the fail count
        mEventControllerFailResponseCount.set(0);
        sCurrentTimeExtensionCount++;
    }

    /**
     * On successful dispatch of request, this listener will be called by dispatcher. It uses the associated request ids
     * to clear the events associated with the request from the backend data store.<br/>
     * For now either the batch is completely processed or completely unprocessed.
     * 
     * @param batchRecordIDs
     *            ids of the records sent in the batch
     */
    @Override
    public void onDispatchSuccess(List<Integer> batchRecordIDs) {
        // The whole batch is marked processed before purging. A batch is never partially
        // acknowledged.
        sEventDAO.updateEventStates(batchRecordIDs, RecordState.PROCESSED);
        sEventDAO.purgeEvents();
        // need to reset the fail count
        mEventControllerFailResponseCount.set(0);
        // Clearing the failure time lets the next data change check the batch size immediately.
        mLastDispatchRequestFailTimestampMs = 0;
        sCurrentDispatchWaitTime = MAX_DISPATCH_WAIT_TIME;
        sCurrentTimeExtensionCount = 0;
    }

    /**
     * On failure to dispatch the the batch of events to the controller, the batch requestIDs for which failed will be
     * passed on to this listener. This listener will try to set back the events state in backend data store to
     * {@link RecordState#PENDING pending} for the next dispatch trial
     * 
     * @param batchRecordIDs
     *            ids of the records sent in the batch
     * @param failReasonHttpCode
     *            HTTP code of the failure
     */
    @Override
    public void onDispatchError(List<Integer> batchRecordIDs, int failReasonHttpCode) {
        // in case of error, we increment the count and store the time of the last attempt. This will be used to
        // determine mechanism for trying for next dispatch.
        mEventControllerFailResponseCount.incrementAndGet();
        // Starts the cool-off. onChanged will not post an early check until
        // sCurrentDispatchWaitTime seconds have passed.
        mLastDispatchRequestFailTimestampMs = System.currentTimeMillis();
        // Returns the batch to pending so a later dispatch resends it.
        sEventDAO.updateEventStates(batchRecordIDs, RecordState.PENDING);
    }
}
