/*
 * Parcelable creator for UserContentItem. Each interface method delegates to a public helper: one
 * rebuilds an item through the UserContentItem(Parcel) constructor, and one allocates an array of
 * the requested size.
 */
package tv.velrinia.androidbeta.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserContentItemCreator implements Parcelable.Creator<UserContentItem> {
    @Override
    public UserContentItem createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public UserContentItem[] newArray(int size) {
        return createArray(size);
    }

    public UserContentItem fromParcel(Parcel p){
        return new UserContentItem(p);
    }

    public UserContentItem[] createArray(int s){
        // The new array's entries are all null until filled.
        return new UserContentItem[s];
    }
}
