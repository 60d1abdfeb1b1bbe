package com.ixletor.vstb.eventlogger.hidden.events.property;

import com.ixletor.vstb.eventlogger.hidden.events.model.PlayerInformationParam;

/**
 * Properties of the events of a proxy client session.
 */
public interface ProxySessionEventProperties extends VstbBaseEventProperties {
    PlayerInformationParam getPlayerInformation();

    void setPlayerInformation(PlayerInformationParam playerInformation);
}
