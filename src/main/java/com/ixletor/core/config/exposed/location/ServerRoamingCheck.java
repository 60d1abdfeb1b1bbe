package com.ixletor.core.config.exposed.location;

/**
 * Asks a server whether the device may be used where it is, when no country is known locally.
 */
public interface ServerRoamingCheck {

    void checkRoaming(ServerRoamingCheckListener listener);
}
