package com.ixletor.cpp.exposed.error.cpp;

import com.ixletor.cpp.exposed.annotation.JNIClass;
import com.ixletor.cpp.exposed.annotation.JNIUsed;

/**
 * Error reported by the native core: a domain, a numeric code and a description. Native code
 * creates it and fills it through the setters.
 */
@JNIClass
public class CPPNativeError
{
	public static final String DEFAULT_DOMAIN = "com.ixletor.cpp.native";

	private String mDomain = DEFAULT_DOMAIN;

	private int mErrorCode;

	private String mDescription;

	public String getDomain()
	{
		return mDomain;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public String getDescription()
	{
		return mDescription;
	}

	@JNIUsed
	protected void setDomain(String domain)
	{
		mDomain = domain;
	}

	@JNIUsed
	protected void setErrorCode(int errorCode)
	{
		mErrorCode = errorCode;
	}

	@JNIUsed
	protected void setDescription(String description)
	{
		mDescription = description;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "{" + mDomain + ":" + mErrorCode + ", " + mDescription + "}";
	}
}
