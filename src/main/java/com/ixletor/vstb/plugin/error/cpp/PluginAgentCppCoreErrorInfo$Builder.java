/*
 * Maps a CoreError onto a plugin agent error. The constructor does all the work, storing the agent
 * code, a description, an internal CppNativeErrorInfo and the core exception. createInstance then
 * only wraps the stored code. A null core error is accepted and yields placeholder text.
 */
package com.ixletor.vstb.plugin.error.cpp;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;

public class PluginAgentCppCoreErrorInfo$Builder extends ErrorInfo.GenericBuilder<PluginAgentCppCoreErrorInfo, PluginAgentCppCoreErrorInfo$Builder> {

	private PluginAgentErrorCode errorCode = PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR;


	public PluginAgentCppCoreErrorInfo$Builder(CoreError coreError) {
		super(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR);

		PluginAgentErrorCode mappedCode = PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR;
		if(coreError != null) {
			// Every core error code currently maps to the unknown agent error
			switch(coreError.getErrorCode()) {
				case FILE_IO:
				case INVALID_CORE:
				case INVALID_RESOURCE:
				case NATIVE:
				case UNAVAILABLE_RESOURCE:
				case UNKNOWN:
				default:
					mappedCode = PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR;
					break;
			}
		}
		errorCode = mappedCode;


		// The text embeds the core code and description, so a NATIVE error described as "disk"
		// gives "...errCode:NATIVE, errDesc:disk" when the enum prints its constant name.
		setErrorDescription(coreError == null ? "Unspecified Error Description with no Core Error provided" : "Unspecified Error Description with errCode:" + coreError.getErrorCode() + ", errDesc:" + coreError.getErrorDescription());
		setInternalError(new CppNativeErrorInfo$Builder(coreError).createInstance());

		if(coreError != null) {
			setException(coreError.getException());
		}
	}

	@Override
	protected PluginAgentCppCoreErrorInfo createInstance() {
		return new PluginAgentCppCoreErrorInfo(errorCode, (byte) 0);
	}
}
