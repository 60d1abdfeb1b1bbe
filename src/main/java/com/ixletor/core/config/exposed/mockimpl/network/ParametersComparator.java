/*
 * Matches a NetworkRequest against expected query parameters: compareTo returns 0 when each
 * expected name is present with an equal value, and -1 otherwise, so the result signals a match
 * rather than an order.
 */
package com.ixletor.core.config.exposed.mockimpl.network;

import android.net.Uri;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.util.UrlBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ParametersComparator implements Comparable<NetworkRequest> {
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Returns this for chaining; setting the same name again replaces its earlier value.
	 */
	public ParametersComparator setParam(String name, String value) {
		params.put(name, value);
		return this;
	}

	@Override
	public int compareTo(NetworkRequest request) {
		try {
			// The request keeps its parameters apart from its base URL, so they are joined back
			// into one query string before they can be read.
			String urlString = new UrlBuilder(request.getUrl()).addParams(request.getParameters()).toString();
			Uri uri = Uri.parse(new URL(urlString).toString());
			// An absent parameter yields null, which never equals the expected value, so it counts
			// as a mismatch; request parameters not listed here are ignored, and with none
			// expected the result is 0.
			for (Map.Entry<String, String> entry : params.entrySet())
				if (!entry.getValue().equals(uri.getQueryParameter(entry.getKey())))
					return -1;
			return 0;
		} catch (MalformedURLException e) {
			throw new RuntimeException("Cannot parse url from " + request);
		}
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
	}
}
