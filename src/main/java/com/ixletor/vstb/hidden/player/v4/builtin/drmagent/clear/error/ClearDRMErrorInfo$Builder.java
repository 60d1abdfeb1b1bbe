package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.error;

import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo$PairBuilder;

/**
 *
 * A convenience builder for constructing a new ClearDRMErrorInfo instance. Instantiate with the desired domain and errorCode to be communicated by
 * the ErrorInfo.
 *
 *
 */
public class ClearDRMErrorInfo$Builder extends PluginAgentErrorInfo$PairBuilder<ClearDRMErrorInfo, ClearDRMErrorInfo$Builder> {
    public ClearDRMErrorInfo$Builder(ClearDRMErrorCode code) {
        super(code);
    }

    /**
     * Builds the error from the domain and code held by the parent builder. The trailing byte only
     * selects the package-private constructor.
     */
    @Override // com.ixletor.vstb.plugin.error.PluginAgentErrorInfo.PairBuilder
    protected ClearDRMErrorInfo createInstance() {
        return new ClearDRMErrorInfo(this.mDomain, this.mErrorCode, (byte) 0);
    }
}
