/*
 * Defines the event names used for rights statistics as string constants in two groups: the
 * network call, and the rights request. Each group has a begin, a complete and a failed name, and
 * every name shares one prefix.
 */
package com.ixletor.vstb.openvideoservice.exposed.statistics;

/**
 * Holds the event names of the OpenVideo rights statistics.
 */
public class OpenVideoStatisticEvent {
    // rights requests
    public static final String EVENT_RIGHTS_NETWORK_CALL_BEGIN = "vstb_event_rights_network_call_begin";
    public static final String EVENT_RIGHTS_NETWORK_CALL_COMPLETE = "vstb_event_rights_network_call_complete";
    public static final String EVENT_RIGHTS_NETWORK_CALL_FAILED = "vstb_event_rights_network_call_failed";

    public static final String EVENT_RIGHTS_REQUEST_BEGIN = "vstb_event_rights_request_begin";
    public static final String EVENT_RIGHTS_REQUEST_COMPLETE = "vstb_event_rights_request_complete";
    public static final String EVENT_RIGHTS_REQUEST_FAILED = "vstb_event_rights_request_failed";
}
