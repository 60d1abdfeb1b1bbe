/*
 * Rebuilds DefaultConfigErrorInfo objects from a Parcel through their package-private constructor,
 * which is why this class sits in the same package; newArray only allocates an empty array of the
 * requested size.
 */
package com.ixletor.core.config.exposed.defaultimpl.error;

import android.os.Parcel;
import android.os.Parcelable;

final class DefaultConfigErrorInfoCreator implements Parcelable.Creator<DefaultConfigErrorInfo> {

    @Override
    public final DefaultConfigErrorInfo createFromParcel(final Parcel in) {
        return new DefaultConfigErrorInfo(in);
    }

    @Override
    public final DefaultConfigErrorInfo[] newArray(final int size) {
        return new DefaultConfigErrorInfo[size];
    }
}
