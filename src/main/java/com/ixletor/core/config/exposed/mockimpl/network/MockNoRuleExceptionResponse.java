/*
 * A MockNetworkCall that fails every request with an IllegalArgumentException naming the method
 * and request. Set through setOnNoResponseCall, it turns unmatched requests into errors instead of
 * empty responses.
 */
package com.ixletor.core.config.exposed.mockimpl.network;

import com.ixletor.core.config.exposed.network.HttpMethod;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkUploadInterface;

public class MockNoRuleExceptionResponse implements MockNetworkCall {

    @Override
    public NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) throws Exception {
        throw new IllegalArgumentException("No response setup for " + method + " " + request);
    }
}
