package com.ixletor.vstb.plugin.media.drmagent.v4;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

/**
 * Set on a {@link DRMAgentService} by its owner: answers the agent's requests for media
 * authentication and is told before the agent closes.
 */
public interface DRMAgentServiceCallbackHandler
{
    void onWillCloseAgent(PluginAgentErrorInfo errorInfo, FutureWaitHandler<Void> waitHandler);

    void onMediaAuthenticationObjectRequired(FutureListener<MediaAuthenticationObject> listener);
}
