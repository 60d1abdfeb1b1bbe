/*
 * Builds NativePlayerErrorInfo objects through the shared pair-builder base. The code-only
 * constructor leaves the media data null. The what/extra constructor fixes the code to
 * NATIVE_MEDIA_ERROR and stores those values. createInstance copies the domain, code and media
 * data into the new error info.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error;

import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo$PairBuilder;

public class NativePlayerErrorInfo$Builder
		extends PluginPlayerErrorInfo$PairBuilder<NativePlayerErrorInfo, NativePlayerErrorInfo$Builder> {
	
	private NativePlayerErrorInfo$MediaErrorData mediaErrorData;
	
	public NativePlayerErrorInfo$Builder(NativePlayerErrorCode errorCode) {
		super(errorCode);
	}
	
	public NativePlayerErrorInfo$Builder(int what, int extra) {
		super(NativePlayerErrorCode.NATIVE_MEDIA_ERROR);
		mediaErrorData = new NativePlayerErrorInfo$MediaErrorData(what, extra);
	}

	@Override
	protected NativePlayerErrorInfo createInstance() {
		NativePlayerErrorInfo errorInfo = new NativePlayerErrorInfo(mDomain, mErrorCode);
		
		checkInvalidDataAssignment(NativePlayerErrorCode.NATIVE_MEDIA_ERROR, mediaErrorData);
		errorInfo.mediaErrorData = mediaErrorData;
		
		return errorInfo;
	}

}
