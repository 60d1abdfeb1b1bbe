/*
 * Creates the plugin's login, media authentication and media verification processes, and removes
 * stored rights records for a media item. Each getter builds a new process object around the
 * caller's listener without starting it, so callers call initiateProcess themselves.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.plugin.process.ProcessFactory;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

public final class OpenVideoProcessFactory implements ProcessFactory {
    @Override
    public final LoginProcess getLoginProcess(LoginProcess.LoginProcessType loginProcessType, String userId, boolean isFirstTime,
            ProcessResponseListener<LoginProcessResponse> responseListener) {
        return new OpenVideoLoginProcess(loginProcessType, userId, isFirstTime, responseListener);
    }

    @Override
    public final MediaAuthenticationRequestProcess getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType requestType,
            MediaItem mediaToAuthenticate, ProcessResponseListener<MediaAuthenticationRequestProcessResponse> responseListener) {
        // When RendererIndex reports the item as unsupported, null is returned instead of a
        // process. Callers must check the result before calling initiateProcess.
        RendererIndex authProcess = new RendererIndex(requestType, mediaToAuthenticate, responseListener);
        if (!authProcess.isSupported()) {
            CoreManager.aLog().w("MediaItem: " + mediaToAuthenticate + " is not supported by OpenVideoPlugin");
            authProcess = null;
        }
        return authProcess;
    }

    @Override
    public final MediaVerificationProcess getMediaVerificationProcess(MediaVerificationProcess.RequestType requestType,
            ProcessResponseListener<MediaVerificationProcessResponse> listener) {
        return new OpenVideoMediaVerificationProcess(requestType, listener);
    }

    @Override
    public final void removeMediaItemRecords(MediaItem targetItem) {
        // The media item is first resolved to a content item; if it cannot be resolved, nothing is
        // removed. This uses the store's no-argument constructor, unlike the per-user stores used
        // elsewhere in this package.
        ContentItem resolvedItem = OpenVideoContentResolver.resolveContentItem(targetItem);
        if (resolvedItem != null) {
            new RightsObjectStore().removeRightsObject(resolvedItem.getId());
        }
    }
}
