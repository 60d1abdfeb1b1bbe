package com.ixletor.vstb.eventlogger.hidden.network;

import java.util.List;

/**
 * Network result listener definition to perform actions after the network
 * request responded.
 *
 */
public interface EventNetworkResultListenerImpl$DispatchResultListener {

    public void onDispatchSuccess(List<Integer> eventIds);

    /**
     * errorCode is a ResponseStatus value, or 0x63 for transport and parse failures.
     */
    public void onDispatchError(List<Integer> eventIds, int errorCode);
}
