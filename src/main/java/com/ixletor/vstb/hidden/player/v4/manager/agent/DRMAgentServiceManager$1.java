/*
 * Completion callback for a void future that posts a task built from this handler onto the
 * manager's thread pool, and does none of that task's work itself.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;

class DRMAgentServiceManager$1 implements FutureWaitHandler<Void> {
    final DRMAgentServiceManager manager;
    final DRMAgentServiceStateTracker tracker;

    DRMAgentServiceManager$1(DRMAgentServiceManager dRMAgentServiceManager, DRMAgentServiceStateTracker dRMAgentServiceStateTracker) {
        this.manager = dRMAgentServiceManager;
        this.tracker = dRMAgentServiceStateTracker;
    }

    @Override
    public void complete(Void taskResult) {
        // The task reads the manager and the tracker from this handler, and the completed result
        // is ignored.
        this.manager.threadPool.post(new DRMAgentServiceManager$1$1(this));
    }
}
