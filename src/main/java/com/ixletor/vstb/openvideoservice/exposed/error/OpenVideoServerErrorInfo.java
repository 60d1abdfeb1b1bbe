package com.ixletor.vstb.openvideoservice.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ServerErrorInfo;

public class OpenVideoServerErrorInfo extends ServerErrorInfo {

    /**
     * These fields are package-private so the Builder can fill them after calling the two-argument
     * constructor.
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
        // Reads must follow the exact order of writeToParcel: superclass state, response code
        // name, then response. valueOf throws if the stored name matches no constant.
        mResponseCode = OpenVideoServerResponseCode.valueOf(in.readString());
        mResponse = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // mResponseCode must be non-null here, or name() throws. Instances made by the Builder
        // always have it set.
        dest.writeString(mResponseCode.name());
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
}
