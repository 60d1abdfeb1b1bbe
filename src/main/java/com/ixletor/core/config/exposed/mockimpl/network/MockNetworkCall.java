package com.ixletor.core.config.exposed.mockimpl.network;

import com.ixletor.core.config.exposed.network.HttpMethod;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkUploadInterface;

/**
 * One canned behaviour for a matched request, used by MockNetworkManager in place of a real HTTP
 * exchange. It may return a response or throw.
 */
public interface MockNetworkCall {

    /**
     * Sends an HTTP request and returns the response.
     *
     * @param request
     *          Network request.
     * @param method
     *          HTTP method.
     * @param data
     *          Upload data.
     * @param uploadInterface
     *          Upload interface.
     * @return Network response of the operation.
     * @throws Exception
     */
    NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) throws Exception;
}
