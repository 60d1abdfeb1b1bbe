/*
 * Media verification for downloaded content. initiateProcess loads the user's download rights
 * records. If there are any, it hands them to a batch sync action, and RightsBatchSyncListener
 * continues the work; otherwise it replies at once with an empty response. The completed flag is
 * shared with RightsBatchSyncListener and DownloadAuthTask, and deliverResponse flips it so the
 * listener hears at most once.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.network.process.DefaultMediaVerificationProcessRequestResponse;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OpenVideoMediaVerificationProcess implements MediaVerificationProcess {
    /**
     * Null until initiateProcess runs, which is how a second start is detected. It becomes true
     * once a response has been delivered or cancel has been called.
     */
    AtomicBoolean completed;
    DownloadAuthTask downloadAuthTask;
    final MediaVerificationProcess.RequestType requestType;
    final String userId;
    final ProcessResponseListener<MediaVerificationProcessResponse> responseListener;

    public OpenVideoMediaVerificationProcess(MediaVerificationProcess.RequestType requestType, ProcessResponseListener<MediaVerificationProcessResponse> listener) {
        // Falls back to the default user id when the associated user has none.
        String userId2 = LibraryManager.getInstance().getAssociation().getUser().getId();
        this.userId = userId2 == null ? User.getDefaultId() : userId2;
        this.requestType = requestType;
        this.responseListener = listener;
    }

    @Override
    public final void initiateProcess() {
        if (this.completed != null) {
            throw new RuntimeException("Process should be only initiated once");
        }
        this.completed = new AtomicBoolean(false);
        List<ContentRecord> items = new RightsObjectStore(this.userId).getRightsObjects(RightsObjectType.DOWNLOAD);
        if (!items.isEmpty()) {
            RightsObjectBatchSyncAction action = OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory().getRightsObjectBatchSyncAction(items);
            action.setListener(new RightsBatchSyncListener(this, this.userId));
            action.initiateRequest();
            return;
        }
        deliverResponse(new DefaultMediaVerificationProcessRequestResponse.ResponseBuilder(this.requestType).build());
    }

    @Override
    public final void cancel() {
        // Before initiateProcess the flag is null and cancel does nothing. Afterwards cancel marks
        // the process complete, so later results are skipped by deliverResponse and by the batch
        // listener.
        if (this.completed != null) {
            this.completed.set(true);
        }
    }

    /**
     * Must not run before initiateProcess, because completed is still null at that point. Only the
     * first call flips the flag and notifies the listener; later calls, including any after
     * cancel, only log an error.
     */
    final void deliverResponse(DefaultMediaVerificationProcessRequestResponse response) {
        if (this.completed.compareAndSet(false, true)) {
            if (this.responseListener != null) {
                this.responseListener.onComplete(response);
                return;
            }
            return;
        }
        CoreManager.aLog().e("Should not be called success multiple times");
    }
}
