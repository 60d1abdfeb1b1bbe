/*
 * Parcelable error record for a native failure. The parent carries its domain and code, and the
 * builder in the same package sets a description. The parcel and value constructors take an
 * ignored byte only so that code outside the class can reach the private constructors.
 */
package com.ixletor.vstb.plugin.error.cpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public class CppNativeErrorInfo extends ErrorInfo {

	public static final Parcelable.Creator<CppNativeErrorInfo> CREATOR = new Parcelable.Creator<CppNativeErrorInfo>() {
		@Override
		public CppNativeErrorInfo createFromParcel(Parcel source) {
			return new CppNativeErrorInfo(source, (byte) 0);
		}

		@Override
		public CppNativeErrorInfo[] newArray(int size) {
			return new CppNativeErrorInfo[size];
		}
	};

	String description;

	CppNativeErrorInfo(Parcel in, byte unused) {
		this(in);
	}

	CppNativeErrorInfo(String domain, int errorCode, byte unused) {
		this(domain, errorCode);
	}

	private CppNativeErrorInfo(Parcel in) {
		super(in);
	}

	private CppNativeErrorInfo(String domain, int errorCode) {
		super(domain, errorCode);
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		// Fields are separated by spaces, not commas: domain "io", code 5 and description "x" give
		// CppNativeErrorInfo{domain='io' errorCode='5' description='x'}, and a null description
		// prints as null.
		final StringBuffer sb = new StringBuffer("CppNativeErrorInfo{");
		sb.append("domain='").append(getDomain()).append('\'');
		sb.append(" errorCode='").append(getErrorCode()).append('\'');
		sb.append(" description='").append(getDescription()).append('\'');
		sb.append('}');
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
