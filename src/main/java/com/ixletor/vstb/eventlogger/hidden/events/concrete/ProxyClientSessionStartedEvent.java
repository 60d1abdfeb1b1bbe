/*
 * Defines the started event of a proxy client session, with id and name from
 * PROXY_CLIENT_SESSION_STARTED, plus a remote device segment.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.ProxyClientSessionBaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.RemoteDeviceSegmentParam;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

/**
 * Event {@link VstbEventListEnum#PROXY_CLIENT_SESSION_STARTED}
 */
public final class ProxyClientSessionStartedEvent extends ProxyClientSessionBaseEvent {

    public ProxyClientSessionStartedEvent(ProxyClient proxyClient) {
        super(VstbEventListEnum.PROXY_CLIENT_SESSION_STARTED.getEventId(), VstbEventListEnum.PROXY_CLIENT_SESSION_STARTED.getEventName());
        // Runs after super, so the identity is set first; the segment is built from the given
        // proxy client when the event is constructed.
        setRemoteDeviceSegment(new RemoteDeviceSegmentParam(proxyClient));
    }
}
