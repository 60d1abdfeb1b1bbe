/*
 * Carries a proxy failure back to a DrmAgentService: onComplete reads the agent from its weak
 * reference and passes the second argument, cast to PluginAgentErrorInfo, to initiateFailure.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;

import java.lang.ref.WeakReference;

final class FailureCallbackListener implements FutureCallbackListener {

    final WeakReference reference;
    final DrmAgentService owner;

    FailureCallbackListener(final DrmAgentService owner, final WeakReference reference) {
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public void onComplete(final Object o, final Object o1) {
        final DrmAgentService agentService = (DrmAgentService) reference.get();
        // If the agent has been collected, the failure is dropped.
        if (agentService != null) {
            agentService.initiateFailure((PluginAgentErrorInfo) o1);
        }
    }
}
