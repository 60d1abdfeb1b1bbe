/*
 * Success takes no argument; failure carries the ErrorInfo describing why the check failed.
 */
package com.ixletor.core.config.exposed.location;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Answer of a {@link ServerRoamingCheck}.
 */
public interface ServerRoamingCheckListener {

    void onRoamingCheckSucceeded();

    void onRoamingCheckFailed(ErrorInfo error);
}
