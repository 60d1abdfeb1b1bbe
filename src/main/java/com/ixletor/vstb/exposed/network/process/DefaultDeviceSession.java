/*
 * Supplies a device session built locally: a random UUID string as its id, the creation time in
 * milliseconds, and three JSON attribute objects that are either given by the caller or left
 * empty. Each getter returns the stored object itself, so changes a caller makes to a returned
 * JSON object show up in later calls. The image resizer configuration is instead built fresh on
 * each call, with resizing turned off.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDeviceSession implements DeviceSession {
    private String deviceSessionId;
    private JSONObject drmAttributes;
    private JSONObject eventReportingConfiguration;
    private JSONObject extendedAttributes;
    /**
     * Captured once when the instance is created, in milliseconds since the epoch, and never
     * updated afterwards.
     */
    private final long timestamp = System.currentTimeMillis();

    public DefaultDeviceSession() {
        this(new JSONObject(), new JSONObject(), new JSONObject());
    }

    public DefaultDeviceSession(final JSONObject drmAttributes,
            final JSONObject eventReportingConfiguration,
            final JSONObject extendedAttributes) {
        super();
        // A new random UUID is drawn for each instance, so separate sessions get separate ids even
        // when built with the same attributes.
        this.deviceSessionId = UUID.randomUUID().toString();

        this.drmAttributes = drmAttributes;
        this.eventReportingConfiguration = eventReportingConfiguration;
        this.extendedAttributes = extendedAttributes;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    };

    @Override
    public String getDeviceSessionId() {
        return this.deviceSessionId;
    };

    @Override
    public JSONObject getDRMAttributes() {
        return this.drmAttributes;
    };

    @Override
    public JSONObject getExtendedAttributes() {
        return this.extendedAttributes;
    };

    @Override
    public JSONObject getEventReportingConfiguration() {
        return this.eventReportingConfiguration;
    }

    /**
     * Returns a new object on each call with resizing disabled and an empty token; if a put fails,
     * the warning is logged and the object is returned holding only the keys set before the
     * failure.
     */
    @Override
    public JSONObject getImageResizerConfiguration() {
        JSONObject configuration = new JSONObject();

        try {
            configuration.put("imageResizerEnabled", false);
            configuration.put("imageResizerToken", "");
        }
        catch (JSONException exception) {
            CoreManager.aLog().w("Unable to prepare reporting plugin config due to error: %s",
                    exception);
        }

        return configuration;
    }
}
