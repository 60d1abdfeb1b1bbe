package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Network request action for the roaming check.
 * 
 */
public final class RoamingCheckRequestAction extends AbstractOpenVideoNetworkRequestAction
        implements RoamingCheckAction
{
    public RoamingCheckRequestAction(ActionResponseListener<RoamingCheckActionResponse> listener)
    {
        // Server method 121: roaming check.
        super(121, "Roaming Check");
        // Both handlers call this listener without a null check.
        this.listener = listener;
    }

    /**
     * The callback for the request.
     */
    private ActionResponseListener<RoamingCheckActionResponse> listener;

    /**
     * The response body is not inspected. Any successful response means not roaming.
     */
    @Override
    public void handleSuccessfulJsonResponse(OpenVideoObjectParser response)
    {
        // Not roaming
        RoamingCheckResponse roamingCheckResponse = new RoamingCheckResponse(this, response, null,
                false);
        listener.onComplete(roamingCheckResponse);
    }

    /**
     * Every failure reports roaming, and the server error is kept so callers can tell a detected
     * roam from a failed check.
     */
    @Override
    public void handleFailedJsonResponse(OpenVideoObjectParser response, ErrorInfo error)
    {
        // A failed check is treated as roaming.
        RoamingCheckResponse roamingCheckResponse = new RoamingCheckResponse(this, response, error,
                true);
        listener.onComplete(roamingCheckResponse);
    }

    /**
     * The server-side check flag is read from the plugin configuration each time parameters are
     * built, so a runtime change applies to the next request.
     */
    @Override
    public Map<String, String> getActionSpecificParameters()
    {
        // Create the parameters map.
        Map<String, String> parameters = new HashMap<String, String>();

        // Whether the roaming check should be done on the server side.
        boolean appGatewayRoamingDetection = OpenVideoServicePlugin.getRegisteredPlugin()
                .getConfiguration()
                .getRuntimeParameterBoolean(
                        OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_USE_SERVER_SIDE_CHECK);

        // Go through and add the location specific parameters.
        parameters.putAll(RequestParameters.getLocationParameters(appGatewayRoamingDetection));

        // Return the map.
        return parameters;
    }
}
