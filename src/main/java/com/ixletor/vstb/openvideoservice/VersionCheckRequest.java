/*
 * Runs the version check and turns the server reply into VersionUpgradeInformation for one
 * listener. Success normalizes the reply fields before building that information. On failure,
 * three server statuses are read as upgrade replies. A mandatory policy becomes a
 * LIBRARY_UPGRADE_REQUIRED error, and any other policy clears the error.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckRequest extends AbstractOpenVideoNetworkRequestAction implements VersionCheckAction {

    private ActionResponseListener<VersionCheckActionResponse> listener;

    /**
     * Constructs a version check request that reports its result to the given listener.
     */
    public VersionCheckRequest(ActionResponseListener<VersionCheckActionResponse> listener) {
        super(17, "Version Check");
        this.listener = listener;
    }

    @Override
    public void handleSuccessfulJsonResponse(OpenVideoObjectParser parser) {
        JSONObject jsonObject = parser.getJSONObject();

        // Normalizes the reply in place before VersionUpgradeInformation reads it. A missing or
        // non-numeric policy becomes NONE's int value. putOpt stores the four string fields only
        // when present, with values turned to strings, so "nextVersion": 5 becomes "5".
        try {
            jsonObject.put("policy", jsonObject.optInt("policy", VersionUpgradeInformation.UpgradePolicy.NONE.getIntValue()));
            jsonObject.putOpt("msg", jsonObject.optString("msg", null));
            jsonObject.putOpt("nextVersion", jsonObject.optString("nextVersion", null));
            jsonObject.putOpt("type", jsonObject.optString("type", null));
            jsonObject.putOpt("url", jsonObject.optString("url", null));
        } catch (JSONException e) {
            // A JSONException is only logged, and the upgrade information is still built from
            // whatever was normalized.
            CoreManager.aLog().w("Exception while attempting to put information into correct format due to " + e);
        }

        VersionUpgradeInformation upgradeInfo = new VersionUpgradeInformation(jsonObject);

        // The success path always reports a null error.
        PlaybackError versionCheckActionResponse = new PlaybackError(this, parser, null, upgradeInfo);
        this.listener.onComplete(versionCheckActionResponse);
    }

    @Override
    public void handleFailedJsonResponse(OpenVideoObjectParser parser, ErrorInfo errorInfo) {
        VersionUpgradeInformation upgradeInfo = null;

        // With no parser, the incoming error and a null upgrade info are passed on unchanged.
        if (parser != null) {
            int responseCode = parser.getStatus();
            if (responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_NO_PRIVILEGES.getValue()
                    || responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_AUTHENTICATION_ERROR.getValue()
                    || responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_SERVICE_TERMINATED.getValue()) {
                try {
                    upgradeInfo = new VersionUpgradeInformation(parser.getJSONObject());
                    // getString throws JSONException when "policy" is absent. In that case
                    // upgradeInfo is already set and the original error is kept.
                    if (Integer.parseInt(parser.getJSONObject().getString("policy")) == VersionUpgradeInformation.UpgradePolicy.MANDATORY.getIntValue()) {
                        // The upgrade information rides along as "upgrade" context data, and the
                        // server error becomes the internal error.
                        errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_UPGRADE_REQUIRED)
                                .setErrorDescription("Version check failed - version not supported")
                                .setContextData("upgrade", upgradeInfo)
                                .setInternalError(parser.getServerErrorInfo()).build();
                    } else {
                        // A non-mandatory policy clears the error, so the listener gets a
                        // non-error response carrying the upgrade information.
                        errorInfo = null;
                    }
                } catch (JSONException e) {
                    CoreManager.aLog().e("Meet exception during Open video version check. The exception is:" + e);
                }
            }
        }
        PlaybackError versionCheckActionResponse = new PlaybackError(this, parser, errorInfo, upgradeInfo);
        this.listener.onComplete(versionCheckActionResponse);
    }

    @Override
    public Map<String, String> getActionSpecificParameters() {
        // The request adds no parameters of its own.
        return null;
    }
}
