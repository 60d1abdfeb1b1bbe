package com.ixletor.vstb.openvideoservice.exposed.network.action.base;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

/**
 * The base class for OV request action responses.
 * 
 */
public abstract class AbstractOpenVideoNetworkRequestActionResponse {
	/**
	 * Holds the outcome of one action: the parsed result, the error, or both, each of which may be
	 * null as passed to the constructor.
	 */
	protected AbstractOpenVideoNetworkRequestAction mAction;
	protected OpenVideoObjectParser mResult;
	protected ErrorInfo mErrorInfo;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param action
	 * @param result
	 * @param errorInfo
	 */
	public AbstractOpenVideoNetworkRequestActionResponse(AbstractOpenVideoNetworkRequestAction action, OpenVideoObjectParser result, ErrorInfo errorInfo) {
		mAction = action;
		mResult = result;
		mErrorInfo = errorInfo;
	}

	public OpenVideoObjectParser getResult() {
		return mResult;
	}

	public ErrorInfo getError() {
		return mErrorInfo;
	}
}
