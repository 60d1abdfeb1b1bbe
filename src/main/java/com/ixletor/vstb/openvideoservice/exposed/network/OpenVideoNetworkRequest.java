package com.ixletor.vstb.openvideoservice.exposed.network;

import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;

/**
 * A request to the OpenVideo server for one action. Rights actions go to the rights server URL,
 * every other action to the server URL; the action id goes out as the "action" parameter.
 */
public class OpenVideoNetworkRequest extends NetworkRequest {

    public static final String ACTION_PARAMETER = "action";

    private final int mActionId;

    public OpenVideoNetworkRequest(int actionId) {
        super(getActionUrl(actionId));
        mActionId = actionId;
        addParameter(ACTION_PARAMETER, String.valueOf(actionId));
    }

    public Integer getActionId() {
        return mActionId;
    }

    private static String getActionUrl(int actionId) {
        final OpenVideoServiceConfiguration config = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
        switch (actionId) {
            case 100: // download rights
            case 101: // streaming rights
            case 103: // token validation
                return config.getRightsServerUrl();
            default:
                return config.getServerUrl();
        }
    }
}
