/*
 * Network request for a URL that adds the standard URL parameters from the current library
 * configuration when it is constructed.
 */
package com.ixletor.vstb.exposed.network;

import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.vstb.exposed.LibraryManager;

public class VSTBNetworkRequest extends NetworkRequest {

    public VSTBNetworkRequest(String url) {
        super(url);
        addParameters(LibraryManager.getInstance().getConfiguration().getStandardUrlParams());
    }

}
