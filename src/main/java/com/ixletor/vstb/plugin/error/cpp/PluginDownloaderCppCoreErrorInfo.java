/*
 * Parcelable downloader error made by PluginDownloaderCppCoreErrorInfo$Builder, holding only a
 * PluginDownloaderErrorCode in its parent. Both writeToParcel and the parcel constructor delegate
 * entirely to the parent, so the parent alone decides the layout that CREATOR reads back.
 */
package com.ixletor.vstb.plugin.error.cpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

public final class PluginDownloaderCppCoreErrorInfo extends PluginDownloaderErrorInfo {
	public static final Parcelable.Creator<PluginDownloaderCppCoreErrorInfo> CREATOR = new Parcelable.Creator<PluginDownloaderCppCoreErrorInfo>() {
		@Override
		public PluginDownloaderCppCoreErrorInfo createFromParcel(Parcel in) {
			return new PluginDownloaderCppCoreErrorInfo(in, (byte) 0);
		}

		@Override
		public PluginDownloaderCppCoreErrorInfo[] newArray(int size) {
			return new PluginDownloaderCppCoreErrorInfo[size];
		}
	};

	PluginDownloaderCppCoreErrorInfo(Parcel in, byte unused) {
		this(in);
	}

	/**
	 * The byte argument is ignored; it only separates these package-visible constructors from the
	 * private ones they forward to, letting the builder reach them.
	 */
	PluginDownloaderCppCoreErrorInfo(PluginDownloaderErrorCode errorCode, byte unused) {
		this(errorCode);
	}

	private PluginDownloaderCppCoreErrorInfo(PluginDownloaderErrorCode errorCode) {
		super(errorCode);
	}

	private PluginDownloaderCppCoreErrorInfo(Parcel in) {
		super(in);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

}
