/*
 * Callbacks through which a DRM agent manager reports each lifecycle step of a request to its
 * listener: association or its failure, license request and retrieval, opening, an impending
 * close, disassociation and shutdown. Every callback except onShutdown receives the
 * DRMAgentServiceRequest it concerns, so one listener can follow several requests.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

public interface DRMAgentServiceManagerListener {
    void onDrmAgentReloadRequired(DRMAgentServiceRequest request);

    void onDrmAgentAssociated(DRMAgentServiceRequest request, DRMAgentService service);

    void onDrmAgentAssociationFailed(DRMAgentServiceRequest request, VSTBErrorInfo error);

    void onDrmAgentLicenseRequested(DRMAgentServiceRequest request);

    void onDrmAgentLicenseRetrieved(DRMAgentServiceRequest request, LicenseState licenseState);

    void onDrmAgentOpened(DRMAgentServiceRequest request, Object handle);

    void onDrmAgentWillClose(DRMAgentServiceRequest request, VSTBErrorInfo errorInfo,
                                FutureWaitHandler<Void> closeCompletableFuture);

    void onDrmAgentDisassociated(DRMAgentServiceRequest request, VSTBErrorInfo error);

    void onShutdown();

    /**
     * Completes the will-close wait: the manager closes the service when the listener calls it.
     */
    interface Callback extends FutureWaitHandler<Void> {
        void onDrmAgentWillCloseCallback();

        @Override
        default void complete(Void data) {
            onDrmAgentWillCloseCallback();
        }
    }
}
