/*
 * Fixes the future listener's error type to PluginAgentErrorInfo for plugin-agent callbacks.
 */
package com.ixletor.vstb.plugin.concurrent;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;

public interface PluginAgentFutureListener<ResponseType>
        extends GenericFutureListener<ResponseType, PluginAgentErrorInfo> {

}
