/*
 * Carries an open video server error: the typed response code and the raw response text, on top of
 * the ServerErrorInfo state, and it can cross process boundaries as a Parcelable. Builder takes
 * the response code, uses its value as the error code and its description as the base description.
 * It then fills the package-private fields in createInstance. writeToParcel and the Parcel
 * constructor must read and write in the same order: superclass state first, then the response
 * code name, then the response.
 */
package com.ixletor.vstb.openvideoservice.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.ServerErrorInfo;

public class OpenVideoServerErrorInfo extends ServerErrorInfo {

    /**
     * These fields are package-private so that Builder.createInstance can fill them after
     * construction.
     */
    OpenVideoServerResponseCode mResponseCode;
    String mResponse;

    OpenVideoServerErrorInfo(String errorDomain, int errorCode) {
        super(errorDomain, errorCode);
    }

    /**
     * Parcelable constructor. Reads the {@link Parcel} to recreate a copy of this instance.
     *
     * @param in the {@link Parcel} that contains all state information of an instance of this object.
     */
    protected OpenVideoServerErrorInfo(Parcel in) {
        super(in);
        // The code is rebuilt from the name written by writeToParcel; an unknown name makes
        // valueOf throw IllegalArgumentException.
        mResponseCode = OpenVideoServerResponseCode.valueOf(in.readString());
        mResponse = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Builder instances always carry a code, because the Builder constructor dereferences it;
        // a null code would throw here.
        dest.writeString(mResponseCode.name());
        // A null response is written as null and read back as null by readString.
        dest.writeString(mResponse);
    }

    public static final Parcelable.Creator<OpenVideoServerErrorInfo> CREATOR = new Parcelable.Creator<OpenVideoServerErrorInfo>() {
        @Override
        public OpenVideoServerErrorInfo createFromParcel(Parcel in) {
            return new OpenVideoServerErrorInfo(in);
        }

        @Override
        public OpenVideoServerErrorInfo[] newArray(int size) {
            return new OpenVideoServerErrorInfo[size];
        }
    };

    /**
     * @return the Response code the server returned
     */
    public OpenVideoServerResponseCode getResponseCode() {
        return mResponseCode;
    }

    /**
     * @return the actual server response that resulted in this error being returned. May be null.
     */
    public String getResponse() {
        return mResponse;
    }

    public static class Builder extends ErrorInfo.GenericBuilder<OpenVideoServerErrorInfo, Builder> {

        private OpenVideoServerResponseCode mResponseCode;
        private String mResponse;

        public Builder(OpenVideoServerResponseCode errorCode) {
            super(errorCode.getValue());
            mResponseCode = errorCode;
            // This code description is kept as a suffix that the setErrorDescription overrides
            // append.
            mErrorDescription = errorCode.getDescription();
        }

        @Override
        public Builder setErrorDescription(String errorDescription) {
            // The given text comes first and the code description follows in parentheses with no
            // space, so "Request failed" with code description "Timeout" gives "Request
            // failed(Timeout)".
            return super.setErrorDescription(errorDescription + "(" + mErrorDescription + ")");
        }

        @Override
        public Builder setErrorDescription(String errorDescriptionFormat, String... errorDescriptionValues) {
            // Only the format string gets the suffix; the values are passed through unchanged.
            return super.setErrorDescription(errorDescriptionFormat + "(" + mErrorDescription + ")", errorDescriptionValues);
        }

        public Builder setResponse(String response) {
            mResponse = response;
            return this;
        }

        @Override
        protected OpenVideoServerErrorInfo createInstance() {
            // Domain and error code come from the generic builder; the error code was set from the
            // response code value.
            OpenVideoServerErrorInfo errorInfo = new OpenVideoServerErrorInfo(mDomain, mErrorCode);
            errorInfo.mResponseCode = mResponseCode;
            errorInfo.mResponse = mResponse;

            return errorInfo;
        }
    }
}
