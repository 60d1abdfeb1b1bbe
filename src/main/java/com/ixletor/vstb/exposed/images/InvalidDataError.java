/*
 * Error reported when downloaded bytes cannot be decoded into a Bitmap. It carries code -1 and a
 * fixed description, and CREATOR rebuilds it from a Parcel through the base class's parcel
 * constructor.
 */
package com.ixletor.vstb.exposed.images;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

class InvalidDataError
extends ErrorInfo
{
	private InvalidDataError(final Parcel parcel) {
		super(parcel);
	}

	public static final Parcelable.Creator<InvalidDataError> CREATOR = new Parcelable.Creator<InvalidDataError>()
	{
		@Override
		public final InvalidDataError createFromParcel(final Parcel parcel) {
			return new InvalidDataError(parcel);
		}

		@Override
		public final InvalidDataError[] newArray(final int size) {
			return new InvalidDataError[size];
		}
	};

	public InvalidDataError() {
		super(-1);
	}

	@Override
	public String getErrorDescription() {
		return "Invalid data error.";
	}
}
