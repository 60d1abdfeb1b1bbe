package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;

class PurgeAllRightsRunnable$1 extends MediaDownloadManagerListenerModel {
    final PurgeAllRightsRunnable parent;
    final FutureListenerModel model;
    final MediaDownloadManagerImpl manager;

    PurgeAllRightsRunnable$1(PurgeAllRightsRunnable parent, FutureListenerModel model, MediaDownloadManagerImpl manager) {
        this.parent = parent;
        this.model = model;
        this.manager = manager;
    }

    @Override
    public void onAllMediaCacheItemRightsPurged() {
        // Success carries no operation or value. The listener then removes itself, so one
        // registration answers one purge completion event.
        this.model.onSuccess((Object) null, null);
        this.manager.removeListener(this);
    }
}
