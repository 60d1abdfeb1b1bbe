/*
 * Matches a NetworkRequest whose URL, in java.net.URL string form, equals the given string
 * exactly; any other result is the lexicographic difference.
 */
package com.ixletor.core.config.exposed.mockimpl.network;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.core.config.exposed.network.NetworkRequest;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Simple comparator for checking URL equality
 */
public class UrlEqualComparator implements Comparable<NetworkRequest> {
	private final String match;

	public UrlEqualComparator(String match) {
		this.match = match;
	}

	@Override
	public int compareTo(NetworkRequest request) {
		try {
			// getUrl returns the base URL without the request's parameter map, so parameters added
			// to the request are not compared here.
			return new URL(request.getUrl()).toString().compareTo(match);
		} catch (MalformedURLException e) {
			throw new RuntimeException("Cannot parse url from " + request);
		}
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
	}
}
