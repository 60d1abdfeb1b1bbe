/*
 * Saved view state carrying the OTP text; writeToParcel writes it after the parent state, and the
 * Parcel constructor reads it back in that same order.
 */
package tv.velrinia.androidbeta.views.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class OtpSavedState extends View.BaseSavedState {
    String text;

    public OtpSavedState(Parcelable superState) {
        super(superState);
    }

    OtpSavedState(Parcel in) {
        super(in);
        this.text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.text);
    }

    public static final Parcelable.Creator<OtpSavedState> CREATOR = new OtpSavedStateCreator();
}
