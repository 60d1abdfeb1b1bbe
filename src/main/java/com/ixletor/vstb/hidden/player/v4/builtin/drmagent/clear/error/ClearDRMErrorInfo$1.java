package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs ClearDRMErrorInfo.CREATOR. It goes through the package-private constructor because the
 * Parcel one is private.
 */
final class ClearDRMErrorInfo$1 implements Parcelable.Creator<ClearDRMErrorInfo> {
    @Override // android.os.Parcelable.Creator
    public final ClearDRMErrorInfo createFromParcel(Parcel parcel) {
        return new ClearDRMErrorInfo(parcel, (byte) 0);
    }

    @Override // android.os.Parcelable.Creator
    public final ClearDRMErrorInfo[] newArray(int i) {
        // Slots start as null, as newArray expects.
        return new ClearDRMErrorInfo[i];
    }
}
