/*
 * Hands an already-received network response to the inherited mResponseHandler, so login parsing
 * runs on that response without sending a request; the first argument passed is null.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;

final class LoginResponseDispatcher extends OpenVideoLoginAction {


	public LoginResponseDispatcher(ActionResponseListener listener) {
		super(true, null, listener);

	}

	public void dispatchResponse(NetworkResponse response) {
	
		ErrorInfo error = null;
		mResponseHandler.onFinished(null, response);
		return;
		
	}

}
