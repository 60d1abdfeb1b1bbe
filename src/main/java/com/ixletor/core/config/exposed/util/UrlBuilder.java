package com.ixletor.core.config.exposed.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a URL into its base and its query parameters, and joins them again with the parameters
 * URL-encoded.
 */
public class UrlBuilder {

    private static final String UTF_8 = "UTF-8";

    private final String mBaseUrl;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public UrlBuilder(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        int query = url.indexOf('?');
        if (query < 0) {
            mBaseUrl = url;
        } else {
            mBaseUrl = url.substring(0, query);
            for (String pair : url.substring(query + 1).split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                mParams.put(decode(key), decode(value));
            }
        }
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * @return the parameters parsed and added so far; the map is the builder's own and may be
     * changed.
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    public UrlBuilder addParams(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public UrlBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * @return the parameters as "k1=v1&amp;k2=v2", URL-encoded.
     */
    public String getEncodedQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    @Override
    public String toString() {
        return mParams.isEmpty() ? mBaseUrl : mBaseUrl + "?" + getEncodedQuery();
    }

    /**
     * Turns an http URL into an https one when https is required; other URLs are returned as they are.
     */
    public static String processHttpsUrl(String url, boolean httpsRequired) {
        if (httpsRequired && url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, UTF_8).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
