/*
 * Copies a proxy client's type and id into two Gson-keyed fields at construction; there are no
 * setters.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

import com.google.gson.annotations.SerializedName;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

public class RemoteDeviceSegmentParam {

    @SerializedName("proxiedUniqueId")
    private String mProxiedUniqueId;

    @SerializedName("proxiedDeviceName")
    private String mProxiedDeviceName;

    public String getProxiedUniqueId() {
        return mProxiedUniqueId;
    }

    public String getProxiedDeviceName() {
        return mProxiedDeviceName;
    }

    public RemoteDeviceSegmentParam(ProxyClient proxyClient) {
        // The device-name key carries the client type string returned by getProxyClientType.
        mProxiedDeviceName = proxyClient.getProxyClientType();
        mProxiedUniqueId = proxyClient.getProxyClientId();
    }
}
