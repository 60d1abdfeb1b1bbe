/*
 * Base event for proxy client sessions that adds player information and a remote device segment to
 * the event ID and name held by VstbBaseEvent. Gson serializes the two payload fields under the
 * keys playerInformation and remoteDeviceSegment. Each field stays null until its setter is
 * called.
 */
package com.ixletor.vstb.eventlogger.hidden.events.base;

import com.google.gson.annotations.SerializedName;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlayerInformationParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.RemoteDeviceSegmentParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.ProxySessionEventProperties;

public class ProxyClientSessionBaseEvent extends VstbBaseEvent implements ProxySessionEventProperties {

    @SerializedName("playerInformation")
    private PlayerInformationParam mPlayerInformation;

    @SerializedName("remoteDeviceSegment")
    private RemoteDeviceSegmentParam mRemoteDeviceSegment;

    /**
     * Subclasses supply their own event ID and name, which go unchanged to VstbBaseEvent.
     */
    public ProxyClientSessionBaseEvent(int eventID, String eventStr) {
        super(eventID, eventStr);
    }

    @Override
    public PlayerInformationParam getPlayerInformation() {
        return mPlayerInformation;
    }

    @Override
    public void setPlayerInformation(final PlayerInformationParam playerInformationParam) {
        mPlayerInformation = playerInformationParam;
    }

    public RemoteDeviceSegmentParam getRemoteDeviceSegment() {
        return mRemoteDeviceSegment;
    }

    public void setRemoteDeviceSegment(final RemoteDeviceSegmentParam remoteDeviceSegmentParam) {
        mRemoteDeviceSegment = remoteDeviceSegmentParam;
    }
}
