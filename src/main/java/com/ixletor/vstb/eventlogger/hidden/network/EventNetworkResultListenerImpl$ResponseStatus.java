/*
 * Status codes under the status key of an event post response. The result listener treats OK and
 * DEBUG_VALIDATION_FAILED as success and any other value as a dispatch error.
 */
package com.ixletor.vstb.eventlogger.hidden.network;

/**
 * HTTP Response Status Code declaration
 *
 */
public interface EventNetworkResultListenerImpl$ResponseStatus {

    public static final byte OK = 0x00;
    public static final byte ERROR_QUEUE_DOWN = 0x01;
    public static final byte ERROR_AUTHENTICATION_FAILURE = 0x02;
    public static final byte ERROR_PAYLOAD_SIZE_LIMITED_EXCEED = 0x04;
    public static final byte ERROR_PAYLOAD_EMPTY = 0x05;
    public static final byte ERROR_DECOMPRESSION_ERROR = 0x06;
    public static final byte ERROR_JSONPARSE_FAILURE = 0x07;
    public static final byte ERROR_BAD_PAYLOAD = 0x08;
    public static final byte ERROR_APP_ID_MISSING = 0x09;
    public static final byte ERROR_APP_ID_MISMATCH = 0x0A;
    public static final byte DEBUG_VALIDATION_FAILED = 0x0C;
    public static final byte DEBUG_RESPONSE_TIMEOUT = 0x0D;

    /**
     * Reported when no status could be parsed or the network request failed.
     */
    public static final byte ERROR_GENERAL_ERROR = 0x63;
}
