package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;

/**
 * Reuses VersionCheckRequest parsing on a response taken from the enhanced login, without issuing
 * a request.
 */
final class VersionCheckResponseDispatcher extends VersionCheckRequest {

	public VersionCheckResponseDispatcher(ActionResponseListener listener) {
		super(listener);

	}

	public void dispatchResponse(NetworkResponse response) {
		
		// The error is always null here, so any failure must come from the response content.
		ErrorInfo error = null;
		mResponseHandler.onFinished(null, response);
		return;
	}

}
