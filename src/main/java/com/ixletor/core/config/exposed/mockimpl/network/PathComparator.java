/*
 * Matches a NetworkRequest by the path part of its URL, either literally or, after setRegex(true),
 * as a regular expression.
 */
package com.ixletor.core.config.exposed.mockimpl.network;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.core.config.exposed.network.NetworkRequest;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class PathComparator implements Comparable<NetworkRequest> {
	private final String path;
	private boolean isRegex = false;

	public PathComparator(String path) {
		// A null path fails here with an exception rather than later in compareTo.
		Validate.notNull(path, "path");
		this.path = path;
	}

	public boolean isRegex() {
		return isRegex;
	}

	public void setRegex(boolean isRegex) {
		this.isRegex = isRegex;
	}

	@Override
	public int compareTo(NetworkRequest request) {
		try {
			String urlPath = new URL(request.getUrl()).getPath();
			// Literal mode returns String.compareTo, which gives 0 only for an identical path;
			// "/a" against "/b" gives -1.
			if (isRegex) {
				// String.matches needs the whole path to match, so "/api/.*" matches "/api/v1" but
				// "v1" does not.
				if (urlPath.matches(path))
					return 0;
				else
					return -1;
			} else
				return urlPath.compareTo(path);
		} catch (MalformedURLException e) {
			throw new RuntimeException("Cannot parse url from " + request);
		}
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
	}
}
