/*
 * Describes one HTTP request for INetworkManager: a base URL with a separate parameter map,
 * headers, timeouts, retry and cache settings, callbacks and a priority. The constructor splits
 * the query string off the given URL into the parameter map, and toCacheKey and toString join the
 * two back together. Numeric settings left unset keep -1, and the cache timeout stays null.
 */
package com.ixletor.core.config.exposed.network;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.Prioritized;
import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.core.config.exposed.util.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class NetworkRequest implements Prioritized {
    /**
     * Defaults to NetworkPriority.DEFAULT (200) but accepts any int through setPriority.
     */
    private int mPriority;
	/**
	 * A HashMap, so a repeated header key replaces the earlier value.
	 */
	private Map<String, String> mRawHeader = new HashMap<String, String>();
	private int mConnectionTimeout = -1;
	private int mRequestTimeout = -1;
	private String mUrl;
	/**
	 * Null when no cache timeout was set, which is why this is an Integer rather than an int.
	 */
	private Integer mCacheTimeout = null;
	private NetworkResponseListener mResponseListener;
	private NetworkResponseDownloadListener mDownloadListener;
	private Map<String, String> mParameters = new HashMap<String, String>();
	private int mRetryAttempts = -1;
	private Postable mHandler;
	private String mSerialRunId;
    private boolean mIsETagSupportEnabled;

	/**
	 * Standard HTTP header names, for use as keys with addRawHeader.
	 */
	public static final String IF_MODIFIED_SINCE_HEADER_KEY = "If-Modified-Since";
	public static final String IF_NONE_MATCH_HEADER_KEY     = "If-None-Match";
	public static final String CONTENT_TYPE_HEADER_KEY      = "Content-Type";
	public static final String CONTENT_LENGTH_HEADER_KEY    = "Content-Length";
	public static final String CONTENT_ENCODING_HEADER_KEY  = "Content-Encoding";

	public NetworkRequest(final String anyRequestUrl)
	throws IllegalArgumentException {
		// ETag support is on unless turned off with setETagSupportEnabled.
		mIsETagSupportEnabled = true;
		mPriority = NetworkPriority.DEFAULT.getPriority();

		// parse the parameters from the passed in url
		UrlBuilder theUrlBuilder = new UrlBuilder(anyRequestUrl);
		// mUrl keeps only the base URL and the query parameters go to mParameters, so the two must
		// be combined to get the full address.
		mUrl = theUrlBuilder.getBaseUrl();
		mParameters = theUrlBuilder.getParams();
	}

    public boolean isETagSupportEnabled() {
        return mIsETagSupportEnabled;
    }

    public void setETagSupportEnabled(boolean eTagSupportEnabled) {
        mIsETagSupportEnabled = eTagSupportEnabled;
    }

    @Override
    public int getPriority()
    {
        return mPriority;
    }

    public void setPriority(int priority)
    {
        mPriority = priority;
    }

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Returns the live map: changes made through it alter this request's headers.
	 */
	public Map<String, String> getRawHeaders() {
		return mRawHeader;
	}

	public void setRawHeaders(final Map<String, String> anyRawHeaders) {
		Validate.notNull(anyRawHeaders, "rawHeaders");
		// Keeps the caller's map by reference, so later addRawHeader calls write into it.
		mRawHeader = anyRawHeaders;
	}

	public void addRawHeader(final String anyKey, final String anyValue) {
		Validate.notNull(anyKey, "addRawHeader:key");
		Validate.notNull(anyValue, "addRawHeader:value");
		mRawHeader.put(anyKey, anyValue);
	}

	public int getConnectionTimeout() {
		return mConnectionTimeout;
	}

	public void setConnectionTimeout(final int anyConnectionTimeout) {
		mConnectionTimeout = anyConnectionTimeout;
	}

	public int getRequestTimeout() {
		return mRequestTimeout;
	}

	public void setRequestTimeout(final int anyProcessingTimeout) {
		mRequestTimeout = anyProcessingTimeout;
	}

	public Integer getCacheTimeout() {
		return mCacheTimeout;
	}

	public void setCacheTimeout(final Integer anyCacheTimeout) {
		mCacheTimeout = anyCacheTimeout;
	}

	/**
	 * Two requests with the same base URL and parameters get the same key; headers and other
	 * settings do not affect it.
	 */
	public String toCacheKey() {
		return new UrlBuilder(mUrl).addParams(mParameters).toString();
	}

	public NetworkResponseListener getResponseListener() {
		return mResponseListener;
	}

	public void setResponseListener(final NetworkResponseListener anyResponseListener) {
		mResponseListener = anyResponseListener;
	}

	public NetworkResponseDownloadListener getDownloadListener() {
		return mDownloadListener;
	}

	public void setDownloadListener(final NetworkResponseDownloadListener anyDownloadListener) {
		mDownloadListener = anyDownloadListener;
	}

	public void setParameters(final Map<String, String> anyParameters) {
		Validate.notNull(anyParameters, "parameters");
		// Replaces the whole parameter map by reference, dropping those parsed from the URL;
		// addParameters instead merges, overwriting equal keys.
		mParameters = anyParameters;
	}

	public void addParameters(final Map<String, String> anyParameters) {
		Validate.notNull(anyParameters, "parameters");
		mParameters.putAll(anyParameters);
	}

	/**
	 * A null key or value is rejected rather than stored.
	 */
	public void addParameter(final String key, final String value) {
		Validate.notNull(key, "key");
		Validate.notNull(value, "value");
		mParameters.put(key, value);
	}

	/**
	 * Removing a key that is absent leaves the map unchanged.
	 */
	public void removeParameter(final String key) {
		Validate.notNull(key, "key");
		mParameters.remove(key);
	}

	/**
	 * Live map, as with getRawHeaders.
	 */
	public Map<String, String> getParameters() {
		return mParameters;
	}

	public int getRetryAttempts() {
		return mRetryAttempts;
	}

	public void setRetryAttempts(final int anyRetryAttempts) {
		mRetryAttempts = anyRetryAttempts;
	}

	public Postable getHandler() {
		return mHandler;
	}

	public void setHandler(final Postable anyHandler) {
		mHandler = anyHandler;
	}

	public String getSerialRunId() {
		return mSerialRunId;
	}

	public void setSerialRunId(final String anySerialRunId) {
		mSerialRunId = anySerialRunId;
	}

	@Override
	public String toString() {
		// Shows the URL with the parameters merged back in; priority and the ETag flag are left
		// out.
		return new ToStringBuilder(this, new ShortToStringStyle())
		                                                                   .append("urlWithParams", new UrlBuilder(mUrl).addParams(mParameters).toString())
		                                                                   .append("mRawHeader", mRawHeader)
		                                                                   .append("mConnectionTimeout", mConnectionTimeout)
		                                                                   .append("mRequestTimeout", mRequestTimeout)
		                                                                   .append("mCacheTimeout", mCacheTimeout)
		                                                                   .append("mResponseListener", mResponseListener)
		                                                                   .append("mDownloadListener", mDownloadListener)
		                                                                   .append("mRetryAttempts", mRetryAttempts)
		                                                                   .append("mHandler", mHandler)
		                                                                   .append("mSerialRunId", mSerialRunId)
		                                                                   .build();
	}
}
