/*
 * A MockNetworkCall that answers every request with a fixed string body.
 */
package com.ixletor.core.config.exposed.mockimpl.network;

import com.ixletor.core.config.exposed.network.HttpMethod;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkUploadInterface;

import org.apache.commons.lang3.Validate;

public class MockStringResponse implements MockNetworkCall {

    private final String content;

    public MockStringResponse(String content) {
        // Rejected at construction so sendHTTPRequest can always call getBytes on it.
        Validate.notNull(content, "content");
        this.content = content;
    }

    @Override
    public NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) throws Exception {
        Object[] logArgs = new Object[] { this.content, request.getUrl() };
        // Only the body bytes, in the platform default charset, and the request are set. Other
        // response fields keep the builder's defaults.
        return new NetworkResponse.Builder()
                .setResponseBytes(this.content.getBytes())
                .setRequest(request)
                .build();
    }
}
