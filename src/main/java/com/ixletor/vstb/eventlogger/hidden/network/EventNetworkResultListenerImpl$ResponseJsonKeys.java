/*
 * JSON key names in an event post response; the result listener reads only STATUS.
 */
package com.ixletor.vstb.eventlogger.hidden.network;

/**
 * HTTP Response JSON declaration
 *
 */
public interface EventNetworkResultListenerImpl$ResponseJsonKeys {

    public static final String STATUS = "status";
    public static final String RESPONSE = "response";
    public static final String NAME = "name";
}
