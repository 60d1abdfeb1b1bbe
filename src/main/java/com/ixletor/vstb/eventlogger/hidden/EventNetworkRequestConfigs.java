package com.ixletor.vstb.eventlogger.hidden;

/**
 * Class that holds configuration data used for sending network requests: HTTP header keys,
 * request content type and encoding, and key names used within a JSON payload.
 */
public final class EventNetworkRequestConfigs {

    public static final String HTTP_HEADER_KEY_APPID = "appID";
    public static final String HTTP_HEADER_KEY_SECRET = "auth_token";

    public static final String HTTP_REQUEST_CONTENT_TYPE = "application/json";
    public static final String HTTP_REQUEST_CONTENT_ENCODING = "gzip";

    /**
     * Filled as key, integer, key, comma-joined event objects, e.g. "appID", 7, "events",
     * "{..},{..}" gives {"appID": 7,"events": [{..},{..}]}; %d needs an integer argument.
     */
    public static final String JSON_PAYLOAD_TEMPLATE = "{\"%s\": %d,\"%s\": [%s]}";
    public static final String JSON_PAYLOAD_KEY_APPID = "appID";
    public static final String JSON_PAYLOAD_KEY_EVENTS = "events";

    /** Private constructor. **/
    private EventNetworkRequestConfigs() {
    }
}
