/*
 * Turns a CoreError into a CppNativeErrorInfo, copying domain, description and code from its
 * native error. The agent and downloader builders call createInstance directly to get the internal
 * error they attach.
 */
package com.ixletor.vstb.plugin.error.cpp;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.cpp.CPPNativeError;

public class CppNativeErrorInfo$Builder extends ErrorInfo.GenericBuilder<CppNativeErrorInfo, CppNativeErrorInfo$Builder> {
	private CoreError coreError;

	public CppNativeErrorInfo$Builder(CoreError coreError) {
		super(-1000);

		this.coreError = coreError;
	}

	@Override
	protected CppNativeErrorInfo createInstance() {
		CPPNativeError cppNativeError;
		// With a null coreError or a null native error these defaults stand, giving domain
		// "Unknown Domain" and code -1000. Values that are found are copied as they are, nulls
		// included.
		String domain = "Unknown Domain";
		String errorDescription = "Unknown Description";
		int errorCode = -1000;

		if(coreError != null) {
			cppNativeError = coreError.getNativeError();
			if(cppNativeError != null) {
				domain			 = cppNativeError.getDomain();
				errorDescription = cppNativeError.getDescription();
				errorCode		 = cppNativeError.getErrorCode();
			}
		}

		CppNativeErrorInfo nativeError = new CppNativeErrorInfo(domain, errorCode, (byte) 0);
		nativeError.description = errorDescription;
		return nativeError;
	}
}
