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
    public static final Parcelable.Creator<ClearDRMErrorInfo> CREATOR = new ClearDRMErrorInfo$1();

    /**
     * The trailing byte only separates these overloads from the private constructors and is
     * ignored. They are used by the CREATOR and the Builder.
     */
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
}
