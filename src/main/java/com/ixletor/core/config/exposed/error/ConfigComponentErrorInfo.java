/*
 * Creates error info objects for configuration components. A caller builds one through Builder
 * from a ConfigComponentErrorCode, and the generic builder's createInstance hook calls the
 * protected constructor. The Parcel constructor and CREATOR let Android rebuild an instance from a
 * Parcel.
 */
package com.ixletor.core.config.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigComponentErrorInfo extends ErrorInfo {

    protected ConfigComponentErrorInfo(String domain, int errorCode) {
        super(domain, errorCode);
    }

    public static class Builder extends GenericBuilder<ConfigComponentErrorInfo, Builder> {

        public Builder(final ConfigComponentErrorCode errorCode) {
            super(errorCode);
        }

        @Override
        protected ConfigComponentErrorInfo createInstance() {
            // Passes on the domain and code the generic builder holds, so the result matches the
            // error code given to the Builder.
            return new ConfigComponentErrorInfo(mDomain, mErrorCode);
        }
    }

    ConfigComponentErrorInfo(Parcel source) {
        super(source);
    }

    /**
     * Android looks up this field by its name to unparcel instances, so it must stay public,
     * static and named CREATOR.
     */
    public final static Parcelable.Creator<ConfigComponentErrorInfo> CREATOR = new Parcelable.Creator<ConfigComponentErrorInfo>() {
        @Override
        public ConfigComponentErrorInfo createFromParcel(Parcel source) {
            return new ConfigComponentErrorInfo(source);
        }

        @Override
        public ConfigComponentErrorInfo[] newArray(int size) {
            return new ConfigComponentErrorInfo[size];
        }
    };
}
