package com.ixletor.core.config.exposed.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Turns a Parcelable into bytes or a Base64 string and back into a Parcel positioned at its start.
 */
public final class ParcelableUtils {

    private ParcelableUtils() {
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @return a Parcel holding the bytes, positioned at its start; the caller recycles it.
     */
    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    public static String marshallToString(Parcelable parcelable) {
        return Base64.encodeToString(marshall(parcelable), Base64.NO_WRAP);
    }

    public static Parcel unmarshallFromString(String string) {
        return unmarshall(Base64.decode(string, Base64.NO_WRAP));
    }
}
