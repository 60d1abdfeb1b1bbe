package com.ixletor.vstb.openvideoservice.exposed.network.model;

import com.ixletor.core.config.exposed.error.ServerErrorInfo;

/**
 * Holds the raw text of an OpenVideo server response.
 */
public abstract class OpenVideoBasicParser {

    private final String mResponse;

    public OpenVideoBasicParser(String response) {
        mResponse = response;
    }

    /**
     * @return the response text as received from the server
     */
    public String getResponse() {
        return mResponse;
    }

    /**
     * @return the error the server reported in the response, or null when it reported success
     */
    public abstract ServerErrorInfo getServerErrorInfo();
}
