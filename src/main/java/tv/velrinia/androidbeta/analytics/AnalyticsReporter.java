/*
 * Turns download outcomes into New Relic custom events. Each callback builds a fresh attribute map
 * with type, content id and status. It then adds connection quality and bandwidth from
 * NetworkStats, error details for failures, and the library version and server URL, before passing
 * the map to NewRelic.recordEvent. The helpers change the map in place and also return it, though
 * the callers here ignore the returned value.
 */
package tv.velrinia.androidbeta.analytics;

import com.newrelic.agent.android.NewRelic;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;

import java.util.HashMap;
import java.util.Map;

import tv.velrinia.androidbeta.models.AppConstants;

public class AnalyticsReporter implements DownloadObserver {

    /**
     * The constructor is protected, so it is reachable from the same package; DownloadNotifier
     * creates the instance it uses here.
     */
    protected AnalyticsReporter() {
    }

    /**
     * Nothing is recorded on start; this class emits events only from the success and error
     * callbacks.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String itemId) {
        CoreManager.aLog().v("Enter");
        // Success events carry no error attributes, only type, id, status, connection and library
        // details.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("Type", "Download");
        attributes.put("ContentId", itemId);
        attributes.put("Status", "Success");

        addConnectionInfo(attributes);
        addVstbInfo(attributes);

        recordEvent("Download", attributes);
    }

    @Override
    public void onError(ErrorInfo error, String itemId) {
        CoreManager.aLog().v("Enter");
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("Type", "Download");
        attributes.put("ContentId", itemId);
        attributes.put("Status", "Failure");

        addConnectionInfo(attributes);
        // The error must not be null, because addErrorInfo dereferences it immediately.
        addErrorInfo(attributes, error);
        addVstbInfo(attributes);

        recordEvent("Download", attributes);
    }

    @Override
    public void onError(ErrorCategory category, ErrorInfo error, String itemId) {
        CoreManager.aLog().v("Enter");
        Map<String, Object> attributes = new HashMap<>();

        // A null category leaves the Type key absent instead of switching on null, which would
        // throw NullPointerException; for example, PLAYBACK yields Type "Playback".
        if (category != null) {
            switch (category) {

                case DOWNLOAD:
                    attributes.put("Type", "Download");
                    break;

                case GENERIC:
                    attributes.put("Type", "Unknown");
                    break;

                case PLAYBACK:
                    attributes.put("Type", "Playback");
                    break;
            }
        }

        attributes.put("ContentId", itemId);
        attributes.put("Status", "Failure");

        addConnectionInfo(attributes);
        addErrorInfo(attributes, error);
        addVstbInfo(attributes);

        // Unlike the two-argument onError, this records under the event name "Error", so a
        // categorised download failure lands in a different event type than an uncategorised one.
        recordEvent("Error", attributes);
    }

    private void recordEvent(String event, Map<String, Object> attributes) {
        NewRelic.recordEvent(event, attributes);
    }

    /**
     * The internal and server sections are added only when present. The server code is stored as a
     * string through concatenation, while the top-level and internal codes keep their returned
     * type; for example, server code 404 becomes "404".
     */
    private static Map<String, Object> addErrorInfo(Map<String, Object> attributes, ErrorInfo error) {
        attributes.put("ErrorCode", error.getErrorCode());
        attributes.put("ErrorDescription", error.getErrorDescription());
        attributes.put("UserErrorDescription", error.getUserErrorDescription());
        if (error.getInternalError() != null) {
            attributes.put("InternalErrorCode", error.getInternalError().getErrorCode());
            attributes.put("InternalError", String.format("%s", error.getInternalError()));
        }
        if (error.getServerError() != null) {
            attributes.put("ServerErrorCode", "" + error.getServerError().getErrorCode());
            attributes.put("ServerError", String.format("%s", error.getServerError()));
        }

        return attributes;
    }

    private static Map<String, Object> addConnectionInfo(Map<String, Object> attributes) {
        // Quality falls back to "UNKNOWN" inside NetworkStats, and bandwidth arrives rounded to
        // two decimals.
        String quality = NetworkStats.getConnectionQuality();
        attributes.put("ConnectionQuality", quality);
        double bandwidth = NetworkStats.getDownloadBandwidth();
        attributes.put("DownloadBandwidthAvrg", bandwidth);

        return attributes;
    }

    private static Map<String, Object> addVstbInfo(Map<String, Object> attributes) {
        String version = LibraryManager.getVersion();
        String url = NetworkStats.getVstbUrl();
        attributes.put("VSTBVersion", version);
        // When no server URL is configured, AppConstants.defaultVstbUrl is stored in its place.
        attributes.put("VSTBUrl", url == null ? AppConstants.defaultVstbUrl : url);
        return attributes;
    }
}
