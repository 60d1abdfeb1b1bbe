/*
 * Maps a CoreError onto a plugin downloader error. The constructor fills everything in: the
 * downloader code, a description, an internal CppNativeErrorInfo built from the same core error,
 * and the core exception. createInstance only wraps the stored code afterwards. A null core error
 * still builds, with placeholder text.
 */
package com.ixletor.vstb.plugin.error.cpp;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;

public class PluginDownloaderCppCoreErrorInfo$Builder extends ErrorInfo.GenericBuilder<PluginDownloaderCppCoreErrorInfo, PluginDownloaderCppCoreErrorInfo$Builder> {

	private PluginDownloaderErrorCode errorCode = PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR;


	public PluginDownloaderCppCoreErrorInfo$Builder(CoreError coreError) {
		super(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR);

		PluginDownloaderErrorCode mappedCode = PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR;
		if(coreError != null) {
			// Every core error code currently maps to the unknown downloader error
			switch(coreError.getErrorCode()) {
				case FILE_IO:
				case INVALID_CORE:
				case INVALID_RESOURCE:
				case NATIVE:
				case UNAVAILABLE_RESOURCE:
				case UNKNOWN:
				default:
					mappedCode = PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR;
					break;
			}
		}
		errorCode = mappedCode;


		// The text embeds the core code and description, so a FILE_IO error described as "disk"
		// gives "...errCode:FILE_IO, errDesc:disk" when the enum prints its constant name.
		setErrorDescription(coreError == null ? "Unspecified Error Description with no Core Error provided" : "Unspecified Error Description with errCode:" + coreError.getErrorCode() + ", errDesc:" + coreError.getErrorDescription());
		setInternalError(new CppNativeErrorInfo$Builder(coreError).createInstance());

		if(coreError != null) {
			setException(coreError.getException());
		}
	}

	@Override
	protected PluginDownloaderCppCoreErrorInfo createInstance() {
		return new PluginDownloaderCppCoreErrorInfo(errorCode, (byte) 0);
	}
}
