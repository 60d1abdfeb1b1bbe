package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.Map;

/**
 * This is the implementation of the HandshakeAction that communicates with the OpenVideo Engine 
 * to perform the handshake request
 * 
 * 
 * **/
final public class HandshakeRequest extends AbstractOpenVideoNetworkRequestAction implements HandshakeAction {


	private ActionResponseListener<HandshakeActionResponse> responseListener;

	/**
	 * This constructor does not perform the Handshake request but prepares a 
	 * HandshakeRequest to be executed
	 * 
	 * @param responseListener The responseListener that will receive the 
	 *  response of the handshake request
	 *  
	 *  **/
	public HandshakeRequest(ActionResponseListener<HandshakeActionResponse> responseListener) {
		super(129, "Handshake");
		this.responseListener = responseListener;
	}
	
	/**
	 * This method notifies the response listener when a successful handshake response has been 
	 * returned from the server
	 * 
	 * @param   parser
	 * 			The OpenVideoObjectParser instance that contains the JSON object 
	 * representation of the response received from the OpenVideo server
	 * **/
	@Override
	public void handleSuccessfulJsonResponse(OpenVideoObjectParser parser) {
		
		// The challenge script is read as an optional field of the payload.
		String challengeScript = parser.getOptString("challengeScript");
		HandshakeResponse response = new HandshakeResponse(this,
				parser, null, challengeScript);

		responseListener.onComplete(response);

	}

	/**
	 * This method notifies the response listener when a failed handshake response has been 
	 * returned from the server
	 * 
	 * @param parser
	 * 			The OpenVideoObjectParser instance that contains the JSON object 
	 * representation of the response received from the OpenVideo server
	 * 
	 * @param  errorInfo
	 * 			An ErrorInfo object with the details specific to the fail of the response
	 * **/
	@Override
	public void handleFailedJsonResponse(OpenVideoObjectParser parser, ErrorInfo errorInfo) {
		// When the parser is null, the caller's errorInfo is passed through unchanged.
		if (parser != null) {
			int responseCode = parser.getStatus();
			// These three server codes replace the caller's errorInfo with
			// LIBRARY_UPGRADE_REQUIRED, keeping the server's error as the internal error.
			if (responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_NO_PRIVILEGES.getValue()
					|| responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_AUTHENTICATION_ERROR.getValue()
					|| responseCode == OpenVideoServerResponseCode.QPOV_RESPONSE_SERVICE_TERMINATED.getValue()) {
				errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_UPGRADE_REQUIRED)
							.setErrorDescription("Handshake failed - version not supported")
							.setInternalError(parser.getServerErrorInfo()).build();
			}
		}
		// On failure the listener always receives a null challenge script.
		HandshakeResponse response = new HandshakeResponse(this, parser, errorInfo, null);
		responseListener.onComplete(response);
	}
	
	/**
	 * The handshake has no action specific parameters.
	 * 
	 * @return 
	 * 			Return null
	 * **/
	@Override
	public Map<String, String> getActionSpecificParameters() {
		// This returns null rather than an empty map, so callers must handle null.
		return null;
	}

}
