/*
 * Parcelable agent error made by PluginAgentCppCoreErrorInfo$Builder, holding only a
 * PluginAgentErrorCode in its parent. Writing and reading both go wholly through the parent, so
 * the parent alone sets the parcel layout that CREATOR reads back.
 */
package com.ixletor.vstb.plugin.error.cpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;

public final class PluginAgentCppCoreErrorInfo extends PluginAgentErrorInfo {
	public static final Parcelable.Creator<PluginAgentCppCoreErrorInfo> CREATOR = new Parcelable.Creator<PluginAgentCppCoreErrorInfo>() {
		@Override
		public PluginAgentCppCoreErrorInfo createFromParcel(Parcel in) {
			return new PluginAgentCppCoreErrorInfo(in, (byte) 0);
		}

		@Override
		public PluginAgentCppCoreErrorInfo[] newArray(int size) {
			return new PluginAgentCppCoreErrorInfo[size];
		}
	};

	/**
	 * The byte argument is ignored; it only separates these package-visible constructors from the
	 * private ones they forward to.
	 */
	PluginAgentCppCoreErrorInfo(Parcel in, byte unused) {
		this(in);
	}

	PluginAgentCppCoreErrorInfo(PluginAgentErrorCode errorCode, byte unused) {
		this(errorCode);
	}

	private PluginAgentCppCoreErrorInfo(PluginAgentErrorCode errorCode) {
		super(errorCode);
	}

	private PluginAgentCppCoreErrorInfo(Parcel in) {
		super(in);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

}
