/*
 * Defines the plugin's error type on top of the core ErrorInfo. Instances come from the nested
 * Builder or are rebuilt from a Parcel through CREATOR, and the description gains a stack trace
 * for native errors.
 */
package com.ixletor.vstb.exoplayer.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo$PairBuilder;

/** Represents an error that occurred within the plugin. */
@SuppressWarnings("serial")
public class ExoPlayerVstbErrorInfo extends ErrorInfo {

	public static final String PLAYER_STATE_CONTEXT_KEY = "playerState";

	private ExoPlayerVstbErrorInfo(String message, int errorCode) {
		super(message, errorCode);
	}

	@Override
	public String getErrorDescription() {
		StringBuilder builder = new StringBuilder(super.getErrorDescription());
		// Only NATIVE_ERROR gets the attached exception's stack trace appended after an
		// "Exception:" line; every other code returns the base description unchanged.
		if (getErrorCode() == ExoPlayerVstbErrorCode.NATIVE_ERROR.getErrorCode()) {
			builder.append("\nException:").append(Log.getStackTraceString(getException()));
		}
		return builder.toString();
	}

	/**
	 * Android rebuilds parcelled instances through this public static field named CREATOR, which
	 * hands the Parcel to the package-level constructor below.
	 */
	public static final Parcelable.Creator<ExoPlayerVstbErrorInfo> CREATOR = new Parcelable.Creator<ExoPlayerVstbErrorInfo>() {
		@Override public final ExoPlayerVstbErrorInfo createFromParcel(Parcel in) {
			return new ExoPlayerVstbErrorInfo(in);
		}

		@Override public final ExoPlayerVstbErrorInfo[] newArray(int size) {
			return new ExoPlayerVstbErrorInfo[size];
		}
	};

	ExoPlayerVstbErrorInfo(Parcel in) {
		super(in);
	}

	/** Builds the plugin's error, and with build(code, message) the player error that wraps it. */
	public static class Builder extends PluginPlayerErrorInfo$PairBuilder<ExoPlayerVstbErrorInfo, Builder> {

		public Builder(ExoPlayerVstbErrorCode errorCode) {
			super(errorCode);
		}

		@Override
		protected ExoPlayerVstbErrorInfo createInstance() {
			// Being nested, the builder can reach the private constructor, passing it its domain
			// and code.
			return new ExoPlayerVstbErrorInfo(mDomain, mErrorCode);
		}
	}
}
