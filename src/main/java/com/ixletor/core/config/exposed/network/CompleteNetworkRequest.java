/*
 * Extends NetworkRequest with an HTTP method and a request body, given either as bytes or as a
 * NetworkUploadInterface; this is the form INetworkManager.execute takes. The method stays null
 * until setMethod is called.
 */
package com.ixletor.core.config.exposed.network;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CompleteNetworkRequest extends NetworkRequest {
	private HttpMethod mMethod = null;
	private byte[] mPostData;
	private NetworkUploadInterface mUploadInterface;

	public CompleteNetworkRequest(String url) {
		super(url);
	}

	public HttpMethod getMethod() {
		return mMethod;
	}

	public void setMethod(HttpMethod mMethod) {
		this.mMethod = mMethod;
	}

	public byte[] getPostData() {
		return mPostData;
	}
	
	public void setPostData(byte[] mPostData) {
		// The array is stored as given, not copied, so later changes by the caller show up in this
		// request.
		this.mPostData = mPostData;
	}

    public NetworkUploadInterface getUploadInterface() {
        return mUploadInterface;
    }

    public void setUploadInterface(NetworkUploadInterface mUploadInterface) {
        this.mUploadInterface = mUploadInterface;
    }

    @Override
	public String toString() {
		// Logs only the body length, or null without a body, so large payloads stay out of log
		// output.
		return new ToStringBuilder(this, new ShortToStringStyle()).appendSuper(super.toString())
		                                                          .append("mMethod", mMethod)
		                                                          .append("mPostData", mPostData != null ? mPostData.length : null)
                                                                  .append("mUploadInterface", mUploadInterface)
		                                                          .build();
	}
}
