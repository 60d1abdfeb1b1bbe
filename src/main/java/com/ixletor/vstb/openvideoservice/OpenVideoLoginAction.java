/*
 * Sends the login request and turns its JSON reply into stored session settings. The constructor
 * picks the request type from the force flag. Before sending, a forced login clears the stored
 * quickplay id, rights object and rights token, and action id 1 drops the subscriberId parameter.
 * On success the reply is read through JsonDeviceSession, each non-empty value is written to
 * OpenVideoSettings, the image provider and region URL are set, and the listener gets a
 * DeviceSessionLoginResponse; an unparseable body or an expired application reaches the listener
 * as the same type carrying an error.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles login to the Open Video Service server
 */
public class OpenVideoLoginAction extends AbstractOpenVideoNetworkRequestAction implements LoginAction
{
    /**
     * Set from the force flag; when true, issueNetworkRequest clears session data before sending.
     */
    private boolean existingLogin;
    /**
     * Challenge from an earlier handshake; when non-null it is encrypted and sent as
     * challengeResp.
     */
    private String challenge;
    /**
     * Each handler path below ends in one onComplete call on this listener.
     */
    private ActionResponseListener<LoginActionResponse> listener;

    public OpenVideoLoginAction(boolean force,
                                String challengeString,
	            ActionResponseListener<LoginActionResponse> listener)
    {
        // The label is "Existing Login" only when the request type for these flags equals 122.
        super(RequestParameters.getRequestType(force, false), RequestParameters.getRequestType(force, false) == 122 ? "Existing Login" : "Login");

        this.existingLogin = force;
        this.challenge = challengeString;
        this.listener = listener;

    }

    //Intercept this method so we can clear the current session data
    @Override
    protected void issueNetworkRequest(NetworkRequest request)
    {

        // Clearing happens before super sends the request, so the stored values are already empty
        // while it is in flight.
        if (existingLogin) {
            //We need to clear the current session
            OpenVideoSettings settings = new OpenVideoSettings();
            settings.setQuickplayId(null);
            settings.setLatestRightsObject(null);
            settings.setRightsToken(null);
        }

        if(this.getActionId() == 1) {
            //Action id 1 does not send the subscriber id
            request.removeParameter("subscriberId");
        }
        super.issueNetworkRequest(request);
    }

    @Override
    public void handleSuccessfulJsonResponse(OpenVideoObjectParser parser) {
        // A null JSON object ends handling here with SERVER_ACTION_FAILED, before any setting
        // changes, including the forced-login flag.
        if(parser.getJSONObject() == null) {
            this.handleFailedJsonResponse(parser,
                    new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
                            .setErrorDescription("Invalid JSON Response - The login response could not be parsed")
                            .build());
            return;
        }
        else {
            //If we reached this point and haven't departed, then forcedLoginRequired must be reset
            new OpenVideoSettings().setForcedLoginRequired(false);
        }

        JsonDeviceSession session = new JsonDeviceSession(parser.getJSONObject());

        //Handle the rightsToken (PET)
        String rightsToken = session.getPet();
        OpenVideoSettings settings = new OpenVideoSettings();

        // The rights store is purged only when a new non-empty token arrives; otherwise both the
        // stored token and the store contents are kept.
        if(rightsToken != null && rightsToken.length() > 0) {
            //Each time we login, it has to invalidate the rights store session - so purge the store contents
            OpenVideoSessionManager.getInstance().clearSessionData();
            settings.setRightsToken(rightsToken);
        }

        //Get the MAK
        String mak = session.getMak();
        // As with the fields below, a missing or empty value leaves the previously stored value in
        // place rather than clearing it.
        if(mak != null && mak.length() > 0)
            settings.setMak(mak);

        //Get the QuickplayId
        String qpId = session.getQuickplayId();
        if(qpId != null && qpId.length() > 0)
            settings.setQuickplayId(qpId);


        //Get the Subscriber status
        settings.setSubscribed(session.isSubscribed());

        //Get and store the session Id
        String sessionId = session.getSessionId();
        if(sessionId != null && sessionId.length() > 0) {
            settings.setSessionId(sessionId);
        }

        //Handle image resizing
        JSONObject resizingConfig = session.getImageResizerConfiguration();
        // The default makes a missing key read as "false". Boolean.valueOf is true only for the
        // text "true" in any letter case, so every other value turns resizing off.
        String imageResizerEnabled = resizingConfig.optString("imageResizerEnabled", "false");
        settings.setUsesImageResizer(Boolean.valueOf(imageResizerEnabled));

        // Without a default, optString returns an empty string for a missing key, so the length
        // test is what filters that case out.
        String imageResizerToken = resizingConfig.optString("imageResizerToken");
        if(imageResizerToken != null && imageResizerToken.length() > 0)
            settings.setImageResizerSharedSecret(imageResizerToken);

        // The provider is configured only when it is not configured yet; after that, a login
        // updates the settings but not the provider.
        if(!LibraryManager.getInstance().getImageProvider().isConfigured()) {
            LibraryManager.getInstance().getImageProvider().setImageResizerConfiguration(Boolean.valueOf(imageResizerEnabled.toLowerCase()), imageResizerToken);
        }

        //Get the country restrictions
        settings.setAllowedCountryCodes(session.getAllowedRoamingCountries());
        settings.setRestrictedCountryCodes(session.getBlacklistedRoamingCountries());

        //Get the heartbeat data
        String heartbeatUrl = session.getHeartbeatUrl();
        if(heartbeatUrl != null && heartbeatUrl.length() > 0)
            settings.setPlayerHeartbeatUrl(heartbeatUrl);

        long heartbeatFreq = session.getHeartbeatFreqMs();
        // A frequency of zero or less keeps the stored interval.
        if(heartbeatFreq > 0)
            settings.setPlayerHeartbeatInterval(heartbeatFreq);

        //Get the application event reporting data
        String eventAuthToken = session.getAppReportingAuthToken();
        if(eventAuthToken != null && eventAuthToken.length() > 0)
            settings.setEventReportingAuthToken(eventAuthToken);

        String eventUrl = session.getAppReportingUrl();
        if(eventUrl != null && eventUrl.length() > 0)
            settings.setEventReportingServerUrl(eventUrl);

        //Has the application expired?
        boolean expired = session.getAppExpiryDateTime() == 0 ? false : System.currentTimeMillis() >= session.getAppExpiryDateTime();

        // An expiry time of 0 means no expiry; otherwise the app counts as expired once the clock
        // reaches it, so expiry 1000 with current time 1000 is expired. All settings above are
        // already written when this failure is reported.
        if(expired) {
            this.handleFailedJsonResponse(parser,
                new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_APPLICATION_EXPIRED)
                    .setErrorDescription("Application has expired.")
                    .build()
            );
        }
        else {

            //Handle region URL information
            try {
                // getString throws when "region" is missing; the catch turns that into a log
                // entry, so the rights URL stays unchanged and login still completes.
                String returnedRegionUrl = parser.getJSONObject().getString("region");
                if (returnedRegionUrl != null ) {
                    String serverPath = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getServerUrl();
                    URL serverUrl = new URL(serverPath);
                    URL regionUrl = new URL(returnedRegionUrl);
                    if (regionUrl.getPath()==null || regionUrl.getPath().length() == 0 || regionUrl.getPath().length() <= 1) {
                        regionUrl =  new URL(regionUrl.getProtocol(), regionUrl.getHost(), serverUrl.getPath());
                    }
                    OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().setRuntimeParameter(OpenVideoServiceConfiguration.RuntimeKey.VSTB_RIGHTS_REQUEST_URL, regionUrl.toString());
                }
            } catch (Exception e) {
                    CoreManager.aLog().e("Could not set rights request URL: " + e.getMessage());
            }
            //Handle the response
            DeviceSessionLoginResponse response = new DeviceSessionLoginResponse(this, parser, null, session);
            // Reached only when the app has not expired; the region step cannot block it, because
            // its exceptions are caught.
            this.listener.onComplete(response);
        }

    }

    @Override
    public void handleFailedJsonResponse(OpenVideoObjectParser parser, ErrorInfo error) {
        // The session is null here, and the error explains why no session is available.
        DeviceSessionLoginResponse response = new DeviceSessionLoginResponse(this, parser, error, null);
        this.listener.onComplete(response);
    }

    @Override
    public Map<String, String> getActionSpecificParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        //Add the encrypted challenge response if we have a challenge
        if(this.challenge != null) {
            // If encryption yields null, challengeResp is omitted and the request goes out without
            // it.
            String encryptedResponse =  OpenVideoSessionManager.getInstance().encryptValue(this.challenge);
            if(encryptedResponse != null) {
                params.put("challengeResp", encryptedResponse);
            }
        }

        OpenVideoServiceConfiguration configuration = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();

        //Determine if the location parameters should be added.
        boolean sendRoamingCheck = configuration.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_ON_LOGIN);
        //Add all of the location parameters
        if (sendRoamingCheck) {
            // The server-side flag defaults to false when unset, and it is only read when roaming
            // checks on login are on.
            boolean usesServerSideCheck = configuration.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_USE_SERVER_SIDE_CHECK,
                                                                                   false);
            // Location parameters go in before the access token parameters, so on a shared key the
            // access token value wins.
            params.putAll(RequestParameters.getLocationParameters(usesServerSideCheck));
        }

        // Add all of the access token parameters
        params.putAll(RequestParameters.getAccessTokenParameters());

        return params;
    }

}
