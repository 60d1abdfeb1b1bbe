package com.ixletor.vstb.eventlogger.hidden.network;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.impl.NetworkResponseListenerModel;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.hidden.consumer.EventNetworkDispatcherImpl;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.core.DeviceSession;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module used to check the return status for an event post submission.
 * In the case of error, the mNetworkActionListener will be notified.
 *
 */

public class EventNetworkResultListenerImpl extends NetworkResponseListenerModel {

    /**
     * Ids of the events in this request; passed unchanged to the dispatch listener on success or
     * failure.
     */
    private List<Integer> mEventIds;

    private EventLoggerManager.IEventLoggerPluginResponder mEventResponder;

    // To hold network result listener
    private WeakReference<EventNetworkResultListenerImpl$DispatchResultListener> mNetworkActionListener;

    // 12 hours
    private static final long DEVICE_SESSION_STALE_INTERVAL = 43200000L;

    public EventNetworkResultListenerImpl(EventLoggerManager.IEventLoggerPluginResponder responder, List<Integer> eventIds, EventNetworkResultListenerImpl$DispatchResultListener actionListener) {
        mEventResponder = responder;
        mEventIds = eventIds;
        // Held weakly so this listener does not keep the dispatcher alive; once it has been
        // collected, results are dropped with no callback.
        mNetworkActionListener = new WeakReference<EventNetworkResultListenerImpl$DispatchResultListener>(actionListener);
    }

    /**
     * Network responder for parsing the network response
     */
    @Override
    public void onFinished(NetworkRequest networkRequest, NetworkResponse networkResponse) {

        byte[] responseBytes = networkResponse.getResponseBytes();
        // Decoded with the platform default charset.
        String string = new String(responseBytes);

        // The responder gets the raw body before the status is parsed, for failed responses too.
        if (mEventResponder != null) {
            mEventResponder.onDidSendEvents(string, networkRequest);
        }

        boolean status = true;
        // Stays ERROR_GENERAL_ERROR (0x63) if the body is not JSON or has no integer status.
        int statusCode = EventNetworkResultListenerImpl$ResponseStatus.ERROR_GENERAL_ERROR;

        // first, detect whether the http response is successful or failure
        JSONObject jsonObject;
        try {
            jsonObject = JSONObjectInstrumentation.init(string);
            statusCode = jsonObject.getInt(EventNetworkResultListenerImpl$ResponseJsonKeys.STATUS);
            switch (statusCode) {
                case EventNetworkResultListenerImpl$ResponseStatus.OK:
                // A debug validation failure is reported as success, the same as OK.
                case EventNetworkResultListenerImpl$ResponseStatus.DEBUG_VALIDATION_FAILED:
                    notifyRequestSuccess();
                    break;
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_QUEUE_DOWN:
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_APP_ID_MISMATCH:
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_BAD_PAYLOAD:
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_APP_ID_MISSING:
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_DECOMPRESSION_ERROR:
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_JSONPARSE_FAILURE:
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_PAYLOAD_EMPTY:
                    status = false;
                    break;
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_PAYLOAD_SIZE_LIMITED_EXCEED:
                    // If payload size limit is exceeded then reduce the max event batch size
                    EventNetworkDispatcherImpl.reduceMaxEventBatchSize();
                    // Reducing the batch size does not count this batch as sent; it is still
                    // reported as failed with this status.
                    status = false;
                    break;
                case EventNetworkResultListenerImpl$ResponseStatus.ERROR_AUTHENTICATION_FAILURE:
                    // Within 12 hours of the device session timestamp the stale-session error is
                    // not raised, but the batch still fails. Example: a session cached 3 hours ago
                    // is inside 43200000 ms.
                    if (isDeviceSessionNotValidForStaleError(LibraryManager.getInstance().getDeviceSession(), DEVICE_SESSION_STALE_INTERVAL)) {
                        status = false;
                        break;
                    }

                    ErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_DEVICE_SESSION_STALE)
                            .setErrorDescription("{\"name\":\"LOG_EVENT\",\"response\":\"authentication failed\",\"status\":2}")
                            .build();

                    // Older, undated or missing sessions are reported to the plugin manager as
                    // LIBRARY_DEVICE_SESSION_STALE under EVENT_LOGGER.
                    LibraryManager.getInstance().getPluginManager()
                            .notifyPluginError("EVENT_LOGGER", errorInfo);
                    status = false;
                    break;
                // Any other status, including DEBUG_RESPONSE_TIMEOUT, is a failure.
                default:
                    status = false;
            }

        } catch (JSONException e) {
            // A missing or unparsable status is only warned about and reported as a general failure.
            CoreManager.aLog().w("Unable to find expected status KEY in JSON response.", e);
            status = false;
        }

        // then, If we are not successful, notify failure.
        if (!status) {
            // Passes the status read from the response, or 0x63 when none could be read.
            notifyRequestFailed(statusCode);
        }

    }

    /**
     * Network responder for network error
     */
    @Override
    public void onError(NetworkRequest networkRequest, NetworkErrorInfo errorInfo) {

        CoreManager.aLog().e("Could not log %s, error %s", networkRequest, errorInfo);

        if (mEventResponder != null) {
            // A null body tells the responder that no response arrived.
            mEventResponder.onDidSendEvents(null, networkRequest);
        }

        notifyRequestFailed(EventNetworkResultListenerImpl$ResponseStatus.ERROR_GENERAL_ERROR);
    }

    /**
     * Notify the action listener that the update is failed
     */
    private void notifyRequestFailed(int responseStatus) {
        EventNetworkResultListenerImpl$DispatchResultListener networkResultListener = mNetworkActionListener.get();
        if (networkResultListener != null) {
            networkResultListener.onDispatchError(mEventIds, responseStatus);
        }
    }

    /**
     * Notify the action listener that the update is successful
     */
    private void notifyRequestSuccess() {
        EventNetworkResultListenerImpl$DispatchResultListener networkResultListener = mNetworkActionListener.get();
        if (networkResultListener != null) {
            networkResultListener.onDispatchSuccess(mEventIds);
        }
    }

    /**
     * Check whether a stale device session error should be ignored because the device session
     * was cached within the given period.
     *
     * @param deviceSession      Device Session
     * @param deviceSessionStaleInMilis period in milliseconds
     *
     * @return Return True, if the device session is not older than the given period.
     */
    protected static boolean isDeviceSessionNotValidForStaleError(DeviceSession deviceSession, long deviceSessionStaleInMilis) {

        // A null session or a negative interval never suppresses the error.
        if (deviceSession == null || deviceSessionStaleInMilis < 0) {
            return false;
        }
        long deviceSessionCacheTime = deviceSession.getTimestamp();

        // A timestamp of 0 or less never suppresses. Example: timestamp 1000 and now 1000 +
        // 43200000 is exactly at the limit and still suppresses; one millisecond later it does
        // not.
        boolean ignoreStaleError = (deviceSessionCacheTime > 0) && (System.currentTimeMillis() - deviceSessionCacheTime <= deviceSessionStaleInMilis);

        if (ignoreStaleError) {
            CoreManager.aLog().w("Ignore device session stale error");
        }

        return ignoreStaleError;
    }
}
