package com.ixletor.cpp.exposed.error.cpp;

import com.ixletor.cpp.exposed.annotation.JNIClass;
import com.ixletor.cpp.exposed.annotation.JNIUsed;

@JNIClass
public class CPPNativeNetworkError extends CPPNativeError
{

	/**
	 * An enum of possible Error Codes
	 */
	public enum NativeNetworkErrorCode
	{
		/**
		 * The unknown native error code
		 */
		UNKNOWN(8000),
		/**
		 * The timeout native error code
		 */
		TIMEOUT(8001),
		/**
		 * The unavailable native error code.
		 */
		UNAVAILABLE(8002),
		/**
		 * The http response native error code.
		 */
		HTTP_RESPONSE(8003);

		private final int mCode;

		private NativeNetworkErrorCode(int code)
		{
			mCode = code;
		}

		/**
		 * @return the core code associated with this error
		 */
		public final int getCode()
		{
			return mCode;
		}
	}

	/**
	 * A value representing there is no HTTP Status Code
	 */
	public final int NO_STATUS_CODE = -1;

	private int mHttpStatusCode;

	private String mUrl;

	/**
	 * Creates a new NativeNetworkError with error code {@link NativeNetworkErrorCode#UNKNOWN}.
	 */
	public CPPNativeNetworkError()
	{
		this.setErrorCode(NativeNetworkErrorCode.UNKNOWN.getCode());
		// The code starts at NO_STATUS_CODE (-1), so a caller can tell an error with no HTTP
		// response from one with a real status. Native code may overwrite it through
		// setHttpStatusCode.
		mHttpStatusCode = NO_STATUS_CODE;
	}

	/**
	 * @return the HTTP Status Code the request received.
	 */
	public int getHttpStatusCode()
	{
		return mHttpStatusCode;
	}

	/**
	 * @return the url the request was being made to
	 */
	public String getUrl()
	{
		return mUrl;
	}

	/**
	 * This method is private but marked for use from JNI. Native code finds it by name and
	 * signature, so renaming it or changing its parameter breaks that lookup.
	 */
	@JNIUsed
	private void setHttpStatusCode(int statusCode)
	{
		mHttpStatusCode = statusCode;
	}

	private void setUrl(String url)
	{
		mUrl = url;
	}

}
