/*
 * Carries the default configuration layer's error details and can be rebuilt from a Parcel through
 * CREATOR. The private constructor means new instances come only from inside this class or from a
 * Parcel.
 */
package com.ixletor.core.config.exposed.defaultimpl.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public class DefaultConfigErrorInfo extends ErrorInfo {
    private DefaultConfigErrorInfo(final String message, final int errorCode) {
        super(message, errorCode);
    }

    DefaultConfigErrorInfo(final Parcel in) {
        super(in);
    }

    /**
     * Android looks up this static CREATOR field to unparcel instances, so it must keep this name
     * and stay public.
     */
    public static final Parcelable.Creator<DefaultConfigErrorInfo> CREATOR = new DefaultConfigErrorInfoCreator();
}
