/*
 * Error type for license server failures in its own domain, where the error code is the server's
 * status code. The Builder stores the raw response and the request URL as context data under the
 * inherited keys, and getResponse and getRequestUrl read them back from those same keys. Passing
 * the error through a Parcel goes through CREATOR and the private Parcel constructor.
 */
package com.ixletor.vstb.plugin.license;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * An error answered by a QuickPlay license server (proxy), with its status code, the raw answer
 * and the url it was requested from.
 */
public class QuickPlayLicenseServerErrorInfo extends ErrorInfo {

    /**
     * Both the Builder and the constructor set this domain, which separates these errors from
     * others that carry the same numeric code.
     */
    public static final String LICENSE_SERVER_ERROR_DOMAIN = "com.ixletor.vstb.license.server";

    public static class Builder extends ErrorInfo.GenericBuilder<QuickPlayLicenseServerErrorInfo, Builder> {

        public Builder(int statusCode) {
            super(LICENSE_SERVER_ERROR_DOMAIN, statusCode);
        }

        public Builder setResponse(String response) {
            // The response is kept in context data rather than in a field, and getResponse casts
            // it back to String.
            return setContextData(NETWORK_RESPONSE_CONTEXT_KEY, response);
        }

        public Builder setRequestUrl(String requestUrl) {
            return setContextData(URL_CONTEXT_KEY, requestUrl);
        }

        @Override
        protected QuickPlayLicenseServerErrorInfo createInstance() {
            // Built from mErrorCode, the status code given to the Builder constructor.
            return new QuickPlayLicenseServerErrorInfo(mErrorCode);
        }
    }

    protected QuickPlayLicenseServerErrorInfo(int statusCode) {
        super(LICENSE_SERVER_ERROR_DOMAIN, statusCode);
    }

    private QuickPlayLicenseServerErrorInfo(Parcel source) {
        super(source);
    }

    public String getResponse() {
        // Null when no context data was set; a value under this key that is not a String would
        // throw ClassCastException here.
        return getContextData() == null ? null : (String) getContextData().get(NETWORK_RESPONSE_CONTEXT_KEY);
    }

    public String getRequestUrl() {
        return getContextData() == null ? null : (String) getContextData().get(URL_CONTEXT_KEY);
    }

    public static final Parcelable.Creator<QuickPlayLicenseServerErrorInfo> CREATOR = new Parcelable.Creator<QuickPlayLicenseServerErrorInfo>() {

        @Override
        public QuickPlayLicenseServerErrorInfo createFromParcel(Parcel source) {
            // Android finds this field by the name CREATOR to rebuild the error from a Parcel, and
            // it delegates to the private Parcel constructor.
            return new QuickPlayLicenseServerErrorInfo(source);
        }

        @Override
        public QuickPlayLicenseServerErrorInfo[] newArray(int size) {
            return new QuickPlayLicenseServerErrorInfo[size];
        }
    };
}
