/*
 * Adapts a process callback for DownloadAuthTask. Each completion result is cast to a media
 * authentication response and passed to onItemAuthenticated, together with the item id captured
 * when this listener was built.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

final class AuthResponseListener implements ProcessResponseListener {
    private final String itemId;
    private final DownloadAuthTask task;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    AuthResponseListener(DownloadAuthTask downloadAuthTask, String str, byte b) {
        this(downloadAuthTask, str);
    }

    private AuthResponseListener(DownloadAuthTask owner, String itemId2) {
        this.itemId = itemId2;
        this.task = owner;
    }

    @Override
    public final void onComplete(Object obj) {
        MediaAuthenticationRequestProcessResponse response = (MediaAuthenticationRequestProcessResponse) obj;
        this.task.onItemAuthenticated(response, this.itemId);
    }
}
