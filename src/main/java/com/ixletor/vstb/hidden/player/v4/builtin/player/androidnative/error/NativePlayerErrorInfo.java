package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * An error info object for the native player.
 * Specific error codes and additional data are applied to this error info as required by the player.
 *
 */
public class NativePlayerErrorInfo extends ErrorInfo {

	/**
	 * Rebuilds instances written by writeToParcel; the two must read and write fields in the same
	 * order.
	 */
	public static final Parcelable.Creator<NativePlayerErrorInfo> CREATOR = new Parcelable.Creator<NativePlayerErrorInfo>() {
		@Override
		public final NativePlayerErrorInfo createFromParcel(Parcel parcel) {
			return new NativePlayerErrorInfo(parcel);
		}

		@Override
		public final NativePlayerErrorInfo[] newArray(int size) {
			return new NativePlayerErrorInfo[size];
		}
	};

	NativePlayerErrorInfo$MediaErrorData mediaErrorData;

	/**
	 * Package-private, so instances are normally made through NativePlayerErrorInfo$Builder.
	 */
	NativePlayerErrorInfo(String domain, int errorCode) {
		super(domain, errorCode);
	}

	private NativePlayerErrorInfo(Parcel in) {
		super(in);
		// Reads what, then extra, after the superclass fields, so a parcelled instance always
		// carries MediaErrorData.
		int what = in.readInt();
		int extra = in.readInt();
		this.mediaErrorData = new NativePlayerErrorInfo$MediaErrorData(what, extra);
	}
	
	/**
	 * Obtain the {@link NativePlayerErrorInfo$MediaErrorData} if it exists.
	 * It is available in {@link com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorCode#NATIVE_MEDIA_ERROR}. 
	 */
	public NativePlayerErrorInfo$MediaErrorData getMediaErrorData() {
		return mediaErrorData;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		super.writeToParcel(out, flag);
		// Order must match the Parcel constructor: superclass fields, then what, then extra.
		out.writeInt(this.mediaErrorData != null ? this.mediaErrorData.getWhat() : 0);
		out.writeInt(this.mediaErrorData != null ? this.mediaErrorData.getExtra() : 0);
	}

}
