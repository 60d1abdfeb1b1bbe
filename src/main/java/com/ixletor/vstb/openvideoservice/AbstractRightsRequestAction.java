/*
 * Base for rights request actions. It holds the playback context, the request type and a map of
 * custom parameters, and sends the outcome to one listener. Callers pass that listener to
 * startRequest, which stores it and then calls initiateRequest. Subclasses report later through
 * notifySuccess or notifyFailure, and both forward to the stored listener.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RightsRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRightsRequestAction extends AbstractOpenVideoNetworkRequestAction implements RightsRequestAction {
    private boolean finished = false;
    private ActionResponseListener<ItemActionResponse> responseListener;
    private RightsRequestActionType requestActionType;
    private PlaybackContext rightsInfo;
    private Map<String, String> customParams;

    /**
     * The custom parameter map starts empty, so getCustomParams does not return null on a newly
     * built action.
     */
    protected AbstractRightsRequestAction(PlaybackContext rightsInfo2, RightsRequestActionType requestActionType2, int actionCode, String operationName) {
        super(actionCode, operationName);
        this.rightsInfo = rightsInfo2;
        this.requestActionType = requestActionType2;
        this.customParams = new HashMap();
    }

    /**
     * Always false for this type. Results go to the listener given in startRequest.
     */
    @Override
    public boolean shouldNotifyListenerOnCompletion() {
        return false;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final PlaybackContext getRightsInfo() {
        return this.rightsInfo;
    }

    public final RightsRequestActionType getRequestActionType() {
        return this.requestActionType;
    }

    public final Map<String, String> getCustomParams() {
        return this.customParams;
    }

    /**
     * A null argument resets to an empty map. Otherwise the entries are copied into a new HashMap,
     * so later changes to the caller's map do not affect this action.
     */
    @Override
    public void setCustomParams(Map<String, String> customParams2) {
        if (customParams2 == null) {
            this.customParams = new HashMap();
            return;
        }
        this.customParams = new HashMap();
        this.customParams.putAll(customParams2);
    }

    /**
     * The listener is stored before initiateRequest runs, so a subclass that reports from inside
     * initiateRequest already has a listener to call.
     */
    public final void startRequest(ActionResponseListener<ItemActionResponse> listener) {
        this.responseListener = listener;
        StringBuilder sb = new StringBuilder("RightsRequest: Initiating Rights Request for ");
        sb.append(this.rightsInfo);
        initiateRequest();
    }

    /**
     * Precondition: startRequest must have run first, because this dereferences the stored
     * listener.
     */
    protected final void notifySuccess(ItemActionResponse response) {
        StringBuilder sb = new StringBuilder("RightsRequest: Successfully completed rights request for ");
        sb.append(this.rightsInfo);
        this.responseListener.onComplete(response);
    }

    /**
     * Failures reach the same onComplete callback as successes, so the listener tells them apart
     * by the response object it receives.
     */
    protected final void notifyFailure(RightsObjectActionResponse rightsObjectActionResponse) {
        StringBuilder sb = new StringBuilder("RightsRequest: Failure encountered for ");
        sb.append(this.rightsInfo);
        this.responseListener.onComplete(rightsObjectActionResponse);
    }
}
