package tv.velrinia.androidbeta.views.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds OtpSavedState from a parcel written by its writeToParcel.
 */
class OtpSavedStateCreator implements Parcelable.Creator<OtpSavedState> {
    @Override
    public OtpSavedState createFromParcel(Parcel in) {
        return new OtpSavedState(in);
    }

    @Override
    public OtpSavedState[] newArray(int size) {
        return new OtpSavedState[size];
    }
}
