/*
 * Error type for the clear DRM agent that passes a domain and numeric code to ErrorInfo and can be
 * rebuilt from a Parcel through CREATOR. The package-private constructors delegate to private
 * ones, so the builder and creator in this package can create instances.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 *
 * An ErrorInfo instance to be used for the Clear DRM service
 *
 *
 */
public class ClearDRMErrorInfo extends ErrorInfo
{
    /**
     * Parcelable static CREATOR to allow parceling of this class when needed
     */
    public static final Parcelable.Creator<ClearDRMErrorInfo> CREATOR = new ErrorInfoCreator();

    ClearDRMErrorInfo(Parcel in, byte ignored)
    {
        this(in);
    }

    ClearDRMErrorInfo(String domain, int errorCode, byte ignored)
    {
        this(domain, errorCode);
    }

    private ClearDRMErrorInfo(String domain, int errorCode)
    {
        super(domain, errorCode);
    }

    private ClearDRMErrorInfo(Parcel in)
    {
        super(in);
    }

    static final class ErrorInfoCreator implements Parcelable.Creator<ClearDRMErrorInfo> {
        @Override // android.os.Parcelable.Creator
        public final ClearDRMErrorInfo createFromParcel(Parcel parcel) {
            // The byte only selects the package-private constructor; the Parcel is passed on
            // unchanged to ErrorInfo's Parcel constructor.
            return new ClearDRMErrorInfo(parcel, (byte) 0);
        }

        @Override // android.os.Parcelable.Creator
        public final ClearDRMErrorInfo[] newArray(int i) {
            // Parcelable.Creator uses this to allocate typed arrays; all entries start as null.
            return new ClearDRMErrorInfo[i];
        }
    }
}
