/*
 * Obtains a DRM rights record for a content item, either from a local cache or from the server,
 * and reports it through the base class's notifySuccess or notifyFailure. initiateRequest may
 * reuse a cached ContentRecord chosen by rights type and freshness rules; otherwise
 * sendNetworkRequest starts a network call. A successful response has its token passed through the
 * session manager, then is parsed into a ContentRecord that is cached and delivered. A failed
 * response is sorted by server status, and a token mismatch is resent with a new token up to three
 * times. The cachedRightsObject, cacheChecked and retryCount fields carry state between these
 * calls, so one instance tracks one request and its retries.
 */
package com.ixletor.vstb.openvideoservice;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentEncoding;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RightsRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenVideoRightsRequest extends AbstractRightsRequestAction implements RightsRequestAction {
    /**
     * ignoreCache starts true, so the cache is skipped unless setIgnoreCache(false) is called
     * before initiateRequest. updateCache is never changed in this class, so records from network
     * responses are always written to the cache.
     */
    private boolean ignoreCache = true;
    private boolean updateCache = true;
    /**
     * Holds either the cached record chosen in initiateRequest or the record parsed from the
     * latest server response; handleRequestComplete stores and delivers whatever this field holds.
     */
    private ContentRecord cachedRightsObject;
    /**
     * Set only when the cache was consulted and never reset afterwards.
     */
    private boolean cacheChecked;
    private ProxyClient proxyClient;
    private final StatisticLoggerUtility statisticLogger;
    /**
     * Counts resends after token-mismatch responses; it is never reset, so the limit of three
     * covers the whole life of the instance.
     */
    private int retryCount;

    public OpenVideoRightsRequest(PlaybackContext playbackContext, RightsRequestActionType requestActionType,
            ProxyClient proxyClient) {
        // The action type picks both values passed to the base class: DOWNLOAD gets 100 with
        // "Rights Object(Download)", every other type gets 101 with "Rights Object(Streaming)".
        super(playbackContext, requestActionType,
                requestActionType == RightsRequestActionType.DOWNLOAD ? 100
                        : 101, requestActionType == RightsRequestActionType.DOWNLOAD ? "Rights Object(Download)"
                        : "Rights Object(Streaming)");

        // A null proxy client is rejected with an unchecked exception; the two-argument
        // constructor supplies a NullProxyClient so callers without a proxy never hit this.
        if(proxyClient == null){
            throw new RuntimeException("the proxyClient is invalid!");
        }

        this.cachedRightsObject = null;
        this.proxyClient = proxyClient;
        // The logger is bound to the playback context's media item, so every statistic event from
        // this request is attributed to that item.
        this.statisticLogger = new StatisticLoggerUtility(playbackContext.getMediaItem());

    }

    public OpenVideoRightsRequest(PlaybackContext playbackContext, RightsRequestActionType requestActionType) {
       this(playbackContext, requestActionType, new NullProxyClient());
    }

    @Override
    public final void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    @Override
    public final void initiateRequest() {
        this.statisticLogger.logStatisticEvent("vstb_event_rights_request_begin", "OpenVideoRightsRequest Performance Event Begins");
        if (!this.ignoreCache) {
            this.cacheChecked = true;
            RightsObjectType rightsObjectType;
            // Downloads always look up download rights; streaming looks up cellular rights on a
            // cellular connection and streaming rights on any other status, so a record cached for
            // one network type is not reused on the other.
            if (getRequestActionType() == RightsRequestActionType.DOWNLOAD) {
                rightsObjectType = RightsObjectType.DOWNLOAD;
            } else {
                NetworkStatus networkStatus = CoreManager.aNetworkManager().getNetworkStatus();
                if(NetworkStatus.CELL_NETWORK_ACCESS == networkStatus) {
                    rightsObjectType = RightsObjectType.CELLULAR;
                } else {
                    rightsObjectType = RightsObjectType.STREAMING;
                }
            }
            // A null result means nothing is cached, and the network path is taken below.
            ContentRecord rightsRecord = getRightsInfo().requestRights(rightsObjectType, this.proxyClient);
            if (rightsRecord != null) {
                long now = System.currentTimeMillis();
                // A record is dropped once the current time is later than its getStartTime value:
                // with a start time of 1000 ms, now = 1001 drops it while now = 999 goes on to the
                // checks below.
                if (now > rightsRecord.getStartTime()) {
                    rightsRecord = null;
                }
                else if (rightsObjectType == RightsObjectType.DOWNLOAD) {
                    // For download rights with verification turned on, a cached record survives
                    // only while offline.
                    boolean verifyDownloadRights = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getRuntimeParameterBoolean(
                                                        OpenVideoServiceConfiguration.RuntimeKey.PLAYBACK_DOWNLOAD_VERIFY_RIGHTS);
                    boolean isOnline = LibraryManager.getInstance().isNetworkAvailable();
                    // when verification is enabled and the network is reachable, request fresh rights
                    if(verifyDownloadRights && isOnline) {
                        rightsRecord = null;
                    }
                }
                else {
                    // For streaming and cellular records the caching timeout decides: null or 0
                    // disables reuse, and a positive timeout drops the record when now + timeout
                    // passes its start time. Example: start 10000, now 4000, timeout 5000 gives
                    // 9000 and keeps it; timeout 7000 gives 11000 and drops it. A negative timeout
                    // keeps the record.
                    Long timeout = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getRuntimeParameterLong(
                                        OpenVideoServiceConfiguration.RuntimeKey.PLAYBACK_RIGHTS_CACHING_TIMEOUT);
                    if(timeout == null || timeout == 0) {
                        rightsRecord = null;
                    }
                    else if(timeout > 0 && now + timeout > rightsRecord.getStartTime()) {
                        rightsRecord = null;
                    }
                }
            }
            if (rightsRecord != null) {
                new StringBuilder("Found Cached RightsObject: ").append(rightsRecord).append(" for item: ").append(getRightsInfo());
            }
            this.cachedRightsObject = rightsRecord;
        }

        // Completing from the cache passes a null parser object, which tells handleRequestComplete
        // not to write the record back.
        if (this.cacheChecked && this.cachedRightsObject != null) {
            handleRequestComplete(null);
        } else {
            sendNetworkRequest();
        }
    }

    @Override
    public final Map<String, String> getActionSpecificParameters() {
        Map<String, String> requestParameters = new HashMap<String, String>();
        OpenVideoServiceConfiguration pluginConfig = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
        ContentItem rightsItem = getRightsInfo().getContentItem();
        // This descriptor list is cleared and refilled below for downloads before it is turned
        // into format parameters at the end.
        LinkedList mediaDescriptors = getRightsInfo().getContainerDescriptors();
        final RightsRequestActionType requestType  = getRequestActionType();

        if (requestType == RightsRequestActionType.DOWNLOAD) {
            RightsObjectStore drmLicenseManager = new RightsObjectStore();
            // When a download rights object is stored for this content id, every media descriptor
            // is replaced by a single one built from its format, DRM type and category, and its
            // start time is sent as cExp.
            ContentRecord rightsObject = drmLicenseManager.getRightsObject(rightsItem.getId(), RightsObjectType.DOWNLOAD, this.proxyClient);
            if (rightsObject != null) {
                MediaContainerDescriptor descriptor = new MediaContainerDescriptor(rightsObject.getFormat().getMediaFormat(),
                        new DRMDescription(rightsObject.getDrmType(), rightsObject.getCategory()));

                mediaDescriptors.clear();
                mediaDescriptors.add(descriptor);
                requestParameters.put("cExp", "" + rightsObject.getStartTime());
            }
        }
        // refresh reports whether this action has already finished, as the text "true" or "false".
        requestParameters.put("refresh", this.isFinished() ? "true" : "false");

        Map<String,String> licenseSessionIdentifiers = new HashMap<String,String>();
        DeviceSession session = LibraryManager.getInstance().getDeviceSession();
        // The instanceof check alone already excludes null. The session id is sent only when the
        // device session is a JsonDeviceSession.
        if (session != null && session instanceof JsonDeviceSession) {
            licenseSessionIdentifiers.put("sessionId", ((JsonDeviceSession) session).getSessionId());
        }
        // uniqueId is always sent, while sessionId and subscriberId are added only when available.
        licenseSessionIdentifiers.put("uniqueId", CoreManager.aCore().getDeviceInfo().getUniqueID());
        String subscriberId = new OpenVideoSettings().getQuickplayId();
        if (subscriberId != null) {
            licenseSessionIdentifiers.put("subscriberId", subscriberId);
        }
        requestParameters.putAll(licenseSessionIdentifiers);

        Map<String,String> drmPreIdentifiers = new HashMap<String,String>();
        String macAddress = new OpenVideoSettings().getMak();
        // The session token is preferred for drmToken and the mak value is the fallback, so
        // drmToken is absent only when both are null.
        String drmPreToken = OpenVideoSessionManager.getInstance().resolveSessionToken();
        if(drmPreToken == null) {
            drmPreToken = macAddress;
        }
        if (macAddress != null) {
            drmPreIdentifiers.put("mak", macAddress);
        }
        if (drmPreToken != null) {
            drmPreIdentifiers.put("drmToken", drmPreToken);
        }
        requestParameters.putAll(drmPreIdentifiers);

        // Each parameter group is merged into one map in order, so a later group overwrites an
        // earlier key of the same name; custom, location and format parameters come last and win
        // any clash.
        Map<String,String> accessTokens = RequestParameters.getAccessTokenParameters();
        requestParameters.putAll(accessTokens);

        // proxy client info, left out for the placeholder client
        ProxyClient client = this.proxyClient;
        Map<String,String> proxyParameters = new HashMap<String,String>();
        // getProxyClientId is called on any non-null client, so a real client must return a
        // non-null id.
        if (client != null && !client.getProxyClientId().equals("NULL_PROXY_CLIENT_ID")) {
            proxyParameters.put("proxiedDeviceName", client.getProxyClientType());
            proxyParameters.put("proxiedUniqueId", client.getProxyClientId());
        }
        requestParameters.putAll(proxyParameters);

        Map<String,String> rightsParameters = new HashMap<String,String>();
        String contentId = rightsItem.getId();
        if (contentId != null) {
            rightsParameters.put("contentId", contentId);
        }
        // contentTypeId is always present, built with String.valueOf from the item's type, while
        // contentId and contextPath are left out when null.
        rightsParameters.put("contentTypeId", String.valueOf(rightsItem.getType()));
        String contextPath = rightsItem.getFirstContextPath();
        if (contextPath != null) {
            rightsParameters.put("contextPath", contextPath);
        }
        // delivery is "1" for downloads and "5" for every other action type.
        if (requestType == RightsRequestActionType.DOWNLOAD) {
            rightsParameters.put("delivery", "1");
        } else {
            rightsParameters.put("delivery", "5");
        }
        // adding encoding ID
        List<ContentEncoding> encodings = rightsItem.getEncodings();
        if (encodings != null) {
            // only sent when exactly one encoding is present
            if (encodings.size() == 1) {
                ContentEncoding encoding = encodings.get(0);
                if(encoding.getEncodingId() > 0){
                    rightsParameters.put("encodingId", String.valueOf(encoding.getEncodingId()));
                }
            }
        }
        // always set webvtt to true
        rightsParameters.put("webvtt", "true");
        requestParameters.putAll(rightsParameters);

        requestParameters.putAll(getCustomParams());

        // add location check parameters to call when needed
        NetworkStatus networkStatus = CoreManager.aNetworkManager().getNetworkStatus();
        OpenVideoServiceConfiguration config = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
       // The roaming flag consulted depends on the action and the connection: downloads use the
       // download flag, streaming uses the cellular or Wi-Fi flag, and any other network status
       // adds no location parameters.
       boolean performLocationCheck = false;
        if (getRequestActionType() == RightsRequestActionType.DOWNLOAD) {
            performLocationCheck = config.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_ON_CONTENT_DL);
       }else if(NetworkStatus.CELL_NETWORK_ACCESS == networkStatus) {
            performLocationCheck = config.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_ON_3G_STREAMING);
        } else if (NetworkStatus.WIFI_NETWORK_ACCESS == networkStatus) {
            performLocationCheck = config.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_ON_WIFI_STREAMING);
       }
        if(performLocationCheck) {
            // The server-side check defaults to false when the setting is not configured.
            boolean useServerSideCheck = pluginConfig.getRuntimeParameterBoolean(
                    OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_USE_SERVER_SIDE_CHECK, false);
            Map<String, String> locationParams = RequestParameters.getLocationParameters(useServerSideCheck);
            requestParameters.putAll(locationParams);
        }
        // Format parameters use mediaDescriptors after the download replacement above, so a stored
        // download record dictates the only format requested.
        Map<String,String> formatParameters = RequestParameters.getMediaFormatParameters(mediaDescriptors, getRequestActionType());
        requestParameters.putAll(formatParameters);

        return requestParameters;
    }

    private void sendNetworkRequest() {
        new StringBuilder("RightsRequest: Running request for RightsObject").append(getRightsInfo());
        this.statisticLogger.logStatisticEvent("vstb_event_rights_network_call_begin", "OpenVideoRightsRequest Performance Event Network Request Begins");
        // Calls the base class's initiateRequest directly, because this class's override would
        // consult the cache again; retries also come through here and so always hit the network.
        super.initiateRequest();
    }

    private void handleRequestFailure(OpenVideoObjectParser object, ErrorInfo error) {
        CoreManager.aLog().e("RightsRequest: Failed to get rights object due to " + error);
        this.statisticLogger.logStatisticEvent("vstb_event_rights_request_failed", "OpenVideoRightsRequest Performance Event Request Failed", error);

        // A failure response never carries a rights record, and notifyFailure in the base class
        // delivers it.
        RightsObjectActionResponse response = new RightsObjectActionResponse(this, object, error, null);
        super.notifyFailure(response);
    }

    private void handleRequestComplete(OpenVideoObjectParser object) {
        new StringBuilder("RightsRequest: Completed Rights Request for ").append(getRightsInfo()).append(" - updating cache ").append(this.updateCache);

        try {
            // A null object means the record came from the cache, so it is not stored again; after
            // a network response it is stored together with the proxy client.
            if (object != null) {
                if (this.updateCache) {
                    RightsObjectStore drmLicenseManager = new RightsObjectStore();
                    drmLicenseManager.storeRightsObject(this.cachedRightsObject, this.proxyClient);
                }
            }
            ContentRecord record = this.cachedRightsObject;
            RightsObjectActionResponse response = new RightsObjectActionResponse(this, object, null, record);
            this.statisticLogger.logStatisticEvent("vstb_event_rights_request_complete", "OpenVideoRightsRequest Performance Event Request Complete");
            super.notifySuccess(response);
        } catch (Exception e) {
            // An exception while storing or notifying becomes a GENERAL_UNKNOWN_ERROR failure
            // carrying that exception.
            ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR)
                                        .setErrorDescription("There was an exception when the rights object cache was being updated.")
                                        .setException(e)
                                        .build();
            handleRequestFailure(object, error);
        }
    }

    @Override
    public final void handleSuccessfulJsonResponse(OpenVideoObjectParser object) {
        this.statisticLogger.logStatisticEvent("vstb_event_rights_network_call_complete", "OpenVideoRightsRequest Performance Event Network Request Complete");
        object.getJsonString();

        JSONObject payload = object.getJSONObject();

        // The token is looked up under "token" first and then under "rightsObject"; key remembers
        // which field to write back, and optString yields null when the field is absent.
        String rightsObject = payload.optString("token", null);
        final String key;
        if (rightsObject != null) {
            key = "token";
        }
        else {
            rightsObject = payload.optString("rightsObject", null);
            key = "rightsObject";
        }

        if (rightsObject != null) {
            // The value returned by validateSession replaces the raw one in the payload, so the
            // ContentRecord below is built from the processed value.
            rightsObject = OpenVideoSessionManager.getInstance().validateSession(rightsObject);
            try {
                payload.put(key, rightsObject);
            }
            catch (JSONException e) {
                CoreManager.aLog().e("Cannot update response object with proper encrypted RO");
                rightsObject = null;
            }
        }

        // An absent field, a failed write-back or a null from validateSession all end here as a
        // failure carrying the raw JSON as context.
        if (rightsObject == null) {
            CoreManager.aLog().w("RightsRequest: Cannot update drmToken - failing");
            ErrorInfo exception = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR)
                    .setErrorDescription("Invalid Encrypted Rights Object.")
                    .setContextData("json", object.getJsonString())
                    .build();
            handleRequestFailure(object, exception);
        } else {
            // The token is saved with the session manager before parsing, so it is kept even when
            // building the ContentRecord fails.
            OpenVideoSessionManager.getInstance().saveLatestRightsObject(rightsObject);

            ContentRecord newRightsObject;
            try {
                // The payload is rebuilt from its string form, so ContentRecord receives a newly
                // parsed JSONObject rather than the response's own.
                final JSONObject jsonObject = JSONObjectInstrumentation.init(!(payload instanceof JSONObject)
                        ? payload.toString() : JSONObjectInstrumentation.toString(payload));

                newRightsObject = new ContentRecord(jsonObject);
                // This field must be set before handleRequestComplete, which stores and delivers
                // the field rather than a parameter.
                this.cachedRightsObject = newRightsObject;
                handleRequestComplete(object);
            } catch (JSONException e) {
                ErrorInfo exception = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR)
                        .setErrorDescription("Invalid Rights Object.")
                        .setException(e)
                        .setContextData("json", object.getJsonString())
                        .build();
                handleRequestFailure(object, exception);
            }
        }
    }

    @Override
    public final void handleFailedJsonResponse(OpenVideoObjectParser object, ErrorInfo error) {
        this.statisticLogger.logStatisticEvent("vstb_event_rights_network_call_failed", "OpenVideoRightsRequest Performance Event Network Request Failed", error);

        // Without a parser object the status stays at the unknown code, but that case is handled
        // first just below.
        int responseCode = OpenVideoServerResponseCode.QPOV_RESPONSE_UNKNOWN.getValue();
        if (object != null) {
            responseCode = object.getStatus();
        }

        ErrorInfo originalError = error;
        // A missing server result fails at once with SERVER_ACTION_FAILED wrapping the incoming
        // error, without any retry.
        if (object == null) {
            ErrorInfo exception = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
                    .setErrorDescription("Empty Server Result")
                    .setInternalError(originalError)
                    .build();
            handleRequestFailure(object, exception);
            return;
        } else if (responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_NO_PRIVILEGES.getValue()
                || responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_AUTHENTICATION_ERROR.getValue()
                || responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_SERVICE_TERMINATED.getValue()) {
            // These three statuses fail at once with the server's own error info nested inside,
            // and are never retried.
            ErrorInfo exception = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
                    .setErrorDescription("Handshake failed - version not supported")
                    .setInternalError(object.getServerErrorInfo())
                    .build();
            handleRequestFailure(object, exception);
            return;
        } else if (responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_AUTHENTICATION_TOKEN_MISMATCH.getValue()) {
            CoreManager.aLog().w("New rights token required.");

            // Only a token mismatch is retried, and only while retryCount is below 3: counts 0, 1
            // and 2 each increment and resend, so the fourth mismatch finds 3 and gives up.
            if (this.retryCount < 3) {
                new StringBuilder("RightsRequest: Failed to RightsObject request ").append(getRightsInfo()).append(" - need to issue a retry");

                this.retryCount += 1;

                CoreManager.aLog().w("RightsRequest: Received new drmToken from server. Will retry rights with new token ...");
                // The new token is read from the same two fields as in a successful response and
                // goes through validateSession the same way.
                JSONObject payload = object.getJSONObject();
                String rightsObjectToken = payload.optString("token", null);

                final String key;
                if (rightsObjectToken != null) {
                    key = "token";
                } else {
                    rightsObjectToken = payload.optString("rightsObject", null);
                    key = "rightsObject";
                }

                if (rightsObjectToken != null) {
                    rightsObjectToken = OpenVideoSessionManager.getInstance().validateSession(rightsObjectToken);
                    try {
                        payload.put(key, rightsObjectToken);
                    } catch (JSONException e) {
                        CoreManager.aLog().e("Cannot update response object with proper encrypted RO");
                        rightsObjectToken = null;
                    }
                }

                if (rightsObjectToken == null) {
                    CoreManager.aLog().w("RightsRequest: No new token available, clearing existing");
                    // Without a usable new token the stored session data is cleared and the
                    // request fails instead of resending, even though retries remain.
                    OpenVideoSessionManager.getInstance().clearSessionData();
                    VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR)
                            .setErrorDescription("Rights Object retry request failed to parse new drmToken")
                            .setContextData("json", object.getJsonString());

                    ErrorInfo retryError = builder.build();
                    handleRequestFailure(object, retryError);
                    return;
                } else {
                    CoreManager.aLog().w("RightsRequest: Stored new drmToken ...");
                    OpenVideoSessionManager.getInstance().saveLatestRightsObject(rightsObjectToken);
                }
                // The resend goes through sendNetworkRequest, so the cache is not consulted again.
                sendNetworkRequest();
                return;
            } else {
                VSTBErrorInfo.Builder errorBuilder = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
                        .setErrorDescription("Updating DRM Token failed 3 times - giving up")
                        .setInternalError(new OpenVideoServerErrorInfo.Builder(OpenVideoServerResponseCode.QPOV_RESPONSE_AUTHENTICATION_TOKEN_MISMATCH)
                                .setInternalError(originalError)
                                .build());
                // The give-up error replaces the incoming one but keeps it nested under a
                // token-mismatch server error, then falls through to the shared failure call at
                // the end.
                error = errorBuilder.build();
                new StringBuilder("RightsRequest: Failed to complete Network Request for ").append(getRightsInfo()).append(" due to ").append(error);
            }
        } else if (responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_UNAUTHORIZED.getValue()
                || responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_DRM_PET_INVALID_TOKEN.getValue()) {
            CoreManager.aLog().e("Have encountered 519 - security potentially compromised - or environments have switched - restart required");
            // These two statuses set the forced-login flag in settings, then fail with the
            // original error below.
            new OpenVideoSettings().setForcedLoginRequired(true);
        }
        // Reached after the give-up case, the unauthorized statuses and every other status, with
        // the error as it stands at this point.
        handleRequestFailure(object, error);
    }
}
