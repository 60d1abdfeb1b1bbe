/*
 * Carries a network error code with the HTTP status, the URL, and the request and response that
 * led to it. Values are set through the Builder, whose setters fill missing ones from the request
 * and response. Only the status and URL go into a Parcel, written after the parent's fields and
 * read back in the same order; the request and response are transient and come back null.
 */
package com.ixletor.core.config.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;

/**
 * Error of the network domain ({@link NetworkErrorCode}), with the HTTP status (-1 when there was
 * none), the URL, and the request and response it concerns.
 */
public class NetworkErrorInfo extends ErrorInfo {

    /**
     * Default status until one is set or taken from a response.
     */
    public static final int NO_HTTP_STATUS_CODE = -1;

    private int mHttpStatusCode = NO_HTTP_STATUS_CODE;
    private String mUrl;
    private transient NetworkRequest mNetworkRequest;
    private transient NetworkResponse mNetworkResponse;

    public static final Parcelable.Creator<NetworkErrorInfo> CREATOR = new Parcelable.Creator<NetworkErrorInfo>() {
        public NetworkErrorInfo createFromParcel(final Parcel source) {
            return new NetworkErrorInfo(source);
        }

        public NetworkErrorInfo[] newArray(final int size) {
            return new NetworkErrorInfo[size];
        }
    };

    protected NetworkErrorInfo(NetworkErrorCode errorCode) {
        super(errorCode);
    }

    protected NetworkErrorInfo(Parcel source) {
        super(source);
        mHttpStatusCode = source.readInt();
        mUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mHttpStatusCode);
        dest.writeString(mUrl);
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public NetworkRequest getNetworkRequest() {
        return mNetworkRequest;
    }

    public NetworkResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    public static class Builder extends GenericBuilder<NetworkErrorInfo, Builder> {
        private final NetworkErrorCode mCode;
        private int mHttpStatusCode = NO_HTTP_STATUS_CODE;
        private String mUrl;
        private NetworkRequest mNetworkRequest;
        private NetworkResponse mNetworkResponse;

        public Builder(NetworkErrorCode errorCode) {
            super(errorCode);
            mCode = errorCode;
            // The description starts as the enum name of the code.
            mErrorDescription = errorCode.name();
        }

        public Builder setHttpStatusCode(int httpStatusCode) {
            mHttpStatusCode = httpStatusCode;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setNetworkRequest(NetworkRequest request) {
            mNetworkRequest = request;
            // Setter order matters: the request's URL is used only when no URL was set, so a
            // setUrl call before this one keeps its value, and a setUrl call after it replaces the
            // request's URL.
            if (mUrl == null && request != null) {
                mUrl = request.getUrl();
            }
            return this;
        }

        public Builder setNetworkResponse(NetworkResponse response) {
            mNetworkResponse = response;
            // A response fills the status only while it is still -1: a response with code 503 and
            // no earlier setHttpStatusCode gives 503, while an earlier setHttpStatusCode(404)
            // keeps 404.
            if (response != null && mHttpStatusCode == NO_HTTP_STATUS_CODE) {
                mHttpStatusCode = response.getResponseCode();
            }
            return this;
        }

        @Override
        protected NetworkErrorInfo createInstance() {
            // Copies the builder's values into a new instance made through the protected
            // constructor that takes the code.
            NetworkErrorInfo info = new NetworkErrorInfo(mCode);
            info.mHttpStatusCode = mHttpStatusCode;
            info.mUrl = mUrl;
            info.mNetworkRequest = mNetworkRequest;
            info.mNetworkResponse = mNetworkResponse;
            return info;
        }
    }
}
