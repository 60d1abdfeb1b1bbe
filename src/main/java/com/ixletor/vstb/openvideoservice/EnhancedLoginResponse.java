package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.EnhancedLoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;

/**
 * This is the Implementation of EnhancedLoginActionResponse that is returned by a TrustedTimeChecker
 * after receiving a VersionCheckResponse from the VersionCheckRequest and 
 * a LoginActionResponse from the LoginRequest
 * 
 * **/
final public class EnhancedLoginResponse extends AbstractOpenVideoNetworkRequestActionResponse implements
		EnhancedLoginActionResponse {
	/**
	 * Neither nested response is checked for null; either may be absent.
	 */
	private VersionCheckActionResponse versionCheckResponse;
	private LoginActionResponse loginResponse;

	/**
	 * This is the constructor of the EnhancedLoginResponse
	 * 
	 * @param enhancedLoginRequest
	 * 					The TrustedTimeChecker for which the response will be returned
	 * 
	 * @param versionCheckResponse
	 * 					The VersionCheckActionResponse that was received from the server after the
	 * first version check request
	 * 
	 * @param logInResponse
	 * 					The LoginActionResponse that was received from the server after login request
	 * **/

	public EnhancedLoginResponse(TrustedTimeChecker enhancedLoginRequest,
			VersionCheckActionResponse versionCheckResponse, LoginActionResponse logInResponse) {
		// The parser and error info are passed as null, so the outcome of the combined request
		// lies only in the two nested responses, and callers must inspect those.
		super(enhancedLoginRequest, null, null);
		this.versionCheckResponse = versionCheckResponse;
		this.loginResponse = logInResponse;
	}
	
	/**
	 * This is the getter of the VersionCheckActionResponse of the TrustedTimeChecker
	 * 
	 * @return The VersionCheckActionResponse that was received from the server after the
	 * first version check request
	 * **/
	
	@Override
	public VersionCheckActionResponse getVersionCheckResponse() {
		return versionCheckResponse;
	}
	
	/**
	 * This is the getter of the LoginActionResponse of the TrustedTimeChecker
	 * 
	 * @return The LoginActionResponse that was received from the server after login request
	 * **/
	@Override
	public LoginActionResponse getLoginActionResponse() {
		return loginResponse;
	}

}
