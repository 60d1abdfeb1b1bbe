/*
 * Carries the outcome of one exchange as values fixed at construction. They are set through the
 * nested Builder, whose setters chain and whose build accepts any subset of fields.
 * AbstractNetworkManager builds one for a cache hit, a refused request and each thrown attempt,
 * while subclasses return one from sendHTTPRequest. Success and failure differ by whether
 * getNetworkErrorInfo is null.
 */
package com.ixletor.core.config.exposed.network;

import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.logging.ShortToStringStyle;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The answer to a {@link NetworkRequest}: status code, headers, body bytes, the time taken and,
 * when the request failed, the network error.
 */
public class NetworkResponse {

    private final NetworkRequest mRequest;
    private final int mResponseCode;
    private final Map<String, List<String>> mHeaders;
    private final byte[] mResponseBytes;
    private final NetworkErrorInfo mNetworkErrorInfo;
    private final long mDuration;

    /**
     * Copies the builder's fields, so later setter calls on the same builder leave a built
     * response unchanged. The header map and byte array are shared, not copied.
     */
    NetworkResponse(Builder builder) {
        mRequest = builder.mRequest;
        mResponseCode = builder.mResponseCode;
        mHeaders = builder.mHeaders;
        mResponseBytes = builder.mResponseBytes;
        mNetworkErrorInfo = builder.mNetworkErrorInfo;
        mDuration = builder.mDuration;
    }

    public NetworkRequest getRequest() {
        return mRequest;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    /**
     * Returns the held array itself, so changes by one caller are seen by every holder of this
     * response.
     */
    public byte[] getResponseBytes() {
        return mResponseBytes;
    }

    public NetworkErrorInfo getNetworkErrorInfo() {
        return mNetworkErrorInfo;
    }

    public long getDuration() {
        return mDuration;
    }

    @Override
    public String toString() {
        // Shows only the body length, not its bytes, and leaves out headers and request. A missing
        // body appears as the style's null text.
        return new ToStringBuilder(this, new ShortToStringStyle())
                .append("mResponseCode", mResponseCode)
                .append("mResponseBytes", mResponseBytes != null ? mResponseBytes.length : null)
                .append("mDuration", mDuration)
                .append("mNetworkErrorInfo", mNetworkErrorInfo)
                .build();
    }

    public static class Builder {
        private NetworkRequest mRequest;
        /**
         * -1 stands for no status code, as in the failure responses AbstractNetworkManager builds
         * without setting one.
         */
        private int mResponseCode = -1;
        private Map<String, List<String>> mHeaders;
        private byte[] mResponseBytes;
        private NetworkErrorInfo mNetworkErrorInfo;
        /**
         * Stays 0 unless set; AbstractNetworkManager fills it with milliseconds since perform
         * started.
         */
        private long mDuration;

        public Builder setRequest(NetworkRequest request) {
            mRequest = request;
            return this;
        }

        public Builder setResponseCode(int responseCode) {
            mResponseCode = responseCode;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            mHeaders = headers;
            return this;
        }

        public Builder setResponseBytes(byte[] responseBytes) {
            mResponseBytes = responseBytes;
            return this;
        }

        public Builder setNetworkErrorInfo(NetworkErrorInfo networkErrorInfo) {
            mNetworkErrorInfo = networkErrorInfo;
            return this;
        }

        public Builder setDuration(long duration) {
            mDuration = duration;
            return this;
        }

        public NetworkResponse build() {
            return new NetworkResponse(this);
        }
    }
}
