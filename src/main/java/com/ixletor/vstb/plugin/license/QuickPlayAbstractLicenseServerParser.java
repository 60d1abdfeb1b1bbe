/*
 * Base for license server message readers. It holds the JSON message and the request URL, and
 * subclasses read fields through the protected getters to supply a status code and an error.
 */
package com.ixletor.vstb.plugin.license;

import com.ixletor.core.config.exposed.util.SafeJSONObject;

/**
 * Reads the JSON message of a QuickPlay license server; subclasses know one message format.
 */
public abstract class QuickPlayAbstractLicenseServerParser {

    private final SafeJSONObject jsonMessage;
    private final String requestUrl;

    protected QuickPlayAbstractLicenseServerParser(SafeJSONObject jsonMessage, String requestUrl) throws IllegalArgumentException {
        // Null is rejected up front so the getters and getResponseString never meet a null
        // message; requestUrl may still be null.
        if (jsonMessage == null) {
            throw new IllegalArgumentException("jsonMessage can not be null");
        }
        this.jsonMessage = jsonMessage;
        this.requestUrl = requestUrl;
    }

    public abstract QuickPlayLicenseServerErrorInfo getProxyLicenseServerError();

    public abstract int getStatusCode();

    protected String getStringValue(String key) {
        // null is passed as the default, so a caller can tell a missing key from an empty string.
        return jsonMessage.optString(key, null);
    }

    protected int getIntValue(String key, int defaultValue) {
        return jsonMessage.optInt(key, defaultValue);
    }

    public String getResponseString() {
        return jsonMessage.toString();
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
