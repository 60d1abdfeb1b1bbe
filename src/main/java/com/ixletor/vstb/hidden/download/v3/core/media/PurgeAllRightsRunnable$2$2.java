package com.ixletor.vstb.hidden.download.v3.core.media;

class PurgeAllRightsRunnable$2$2 implements Runnable {
    final PurgeAllRightsRunnable$2 parent;

    PurgeAllRightsRunnable$2$2(PurgeAllRightsRunnable$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // This is the same follow-up as on success, so a failed plugin still triggers it.
        MediaDownloadManagerImpl.onItemRightsPurgeFinished(this.parent.manager);
    }
}
