/*
 * Declares read access to a device session: its id, a timestamp, and separate JSON objects for
 * DRM, event reporting, image resizing and extended attributes. The four constants are JSON key
 * names shared by callers and implementations.
 */
package com.ixletor.vstb.exposed.model.core;

import org.json.JSONObject;

/**
 * <p>Provides the device session id and the device session attributes.</p>
 */
public interface DeviceSession {

    String EVENT_REPORTER_AUTH_TOKEN_KEY    = "authToken";
    String EVENT_REPORTER_SERVER_URL_KEY    = "serverUrl";
    String IMAGE_RESIZER_ENABLED_KEY        = "imageResizerEnabled";
    String IMAGE_RESIZER_TOKEN_KEY          = "imageResizerToken";

    long getTimestamp();

    String getDeviceSessionId();

    JSONObject getDRMAttributes();

    JSONObject getEventReportingConfiguration();

    JSONObject getImageResizerConfiguration();

    JSONObject getExtendedAttributes();

}
