/*
 * Posts a batch of content records to the server for a rights sync and reports the server's
 * per-content statuses to a listener. The constructor serializes the records once into a payload=
 * body that getPostData returns. On success, each returned contentId is looked up in the local
 * rights store, and every matching SYNC record becomes a SessionInfo passed to onSuccess. Failures
 * on the success path are turned into an error and routed to onFailure. Without a listener set,
 * results are dropped.
 */
package com.ixletor.vstb.openvideoservice;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RightsObjectBatchSyncAction extends AbstractOpenVideoNetworkRequestAction {

    private byte[] postPayload;
    private RightsObjectBatchSyncListener listener;

    public RightsObjectBatchSyncAction(List<ContentRecord> records) {
        super(144, "Rights Object Batch Sync");

        try {
            JSONArray payloadArray = new JSONArray();
            // A record that fails to serialize is logged and skipped, so the payload can hold
            // fewer entries than the records given.
            for(ContentRecord record : records)
            {
                try{
                    JSONObject grantObj = new JSONObject();
                    grantObj.put("contentId", record.getId());
                    grantObj.put("contentTypeId", record.getContentType());
                    grantObj.put("expDate", record.getStartTime());
                    grantObj.put("availableUntil", record.getDuration());
                    payloadArray.put(grantObj);
                }catch(Exception e){
                    CoreManager.aLog().w("Could not add rights object to request payload array: "+record, e);
                }
            }

            // final request param wrapper
            JSONObject wrapperObj = new JSONObject();
            wrapperObj.put("payload", payloadArray);

            // The body is the literal prefix payload= followed by the JSON text, for example
            // payload={"payload":[...]}, encoded with the platform default charset.
            this.postPayload = ("payload=" + (wrapperObj instanceof JSONObject ? JSONObjectInstrumentation.toString(wrapperObj) : wrapperObj.toString())).getBytes();
        } catch (Exception e) {
            // If the wrapper cannot be built, postPayload stays null and getPostData returns null.
            CoreManager.aLog().w("Could not add rights object array to request (as payload param) due to: "+e);
        }
    }

    @Override
    public final Map<String, String> getActionSpecificParameters() {
        // No action-specific parameters; the records travel only in the POST body.
        return null;
    }

    @Override
    public final boolean usePost() {
        return true;
    }

    @Override
    public final byte[] getPostData() {
        return this.postPayload;
    }

    @Override
    public final void handleSuccessfulJsonResponse(OpenVideoObjectParser parsedResponse) {
        try {
            // An exception thrown by the listener's onSuccess is also caught here and reported
            // through onFailure, so a listener can receive both calls.
            ArrayList<SessionInfo> ids = parseRightsObjects(parsedResponse);

            if(this.listener != null) {
                this.listener.onSuccess(ids);
            }
        } catch (Exception e) {
            handleFailedJsonResponse(parsedResponse, new OpenVideoServerErrorInfo.Builder(OpenVideoServerResponseCode.QPOV_RESPONSE_FAILURE).setErrorDescription("Error occurred while parsing the data").setException(e).build());
        }
    }

    @Override
    public final void handleFailedJsonResponse(OpenVideoObjectParser parsedResponse, ErrorInfo error) {
        // With no listener the error is dropped.
        if(this.listener != null) {
            this.listener.onFailure(error);
        }
    }

    public final void setListener(RightsBatchSyncListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the entries built before any failure: a missing payload array or a bad item stops
     * the loop, logs the error and returns the partial list, which still goes to onSuccess.
     * Example: one item with status 0 and contentId c1 that matches two SYNC records yields two
     * SessionInfo entries. Each carries status 0 and c1 plus that record's content type and first
     * context path. A contentId with no local records adds nothing.
     */
    private static ArrayList<SessionInfo> parseRightsObjects(OpenVideoObjectParser parser) {
        ArrayList<SessionInfo> claimedIds = new ArrayList<SessionInfo>();
        try {
            JSONArray payload = parser.getJSONObject().getJSONArray("payload");

            int count = payload.length();
            for(int i = 0; i < count; i++) {

                JSONObject item = payload.getJSONObject(i);
                int status = item.getInt("status");
                String externalId = item.getString("contentId");

                // A new store per returned item supplies the local SYNC records matched to that
                // id.
                RightsObjectStore grantStore = new RightsObjectStore();
                List<ContentRecord> grants = grantStore.getRightsObjects(externalId, RightsObjectType.SYNC);
                if(grants != null && !grants.isEmpty()) {
                    for(ContentRecord grant : grants) {
                        String provider = grant.getContentItem().getFirstContextPath();
                        int grantType = grant.getContentType().getType();
                        SessionInfo session = new SessionInfo(status, grantType, externalId, provider);
                        claimedIds.add(session);
                    }
                }
            }
        } catch (Exception e) {
            CoreManager.aLog().e("Could not extract rights object sync payload from mParsedResponse.", e);
        }
        return claimedIds;
    }
}
